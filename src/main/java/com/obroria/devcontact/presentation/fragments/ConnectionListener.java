package com.obroria.devcontact.presentation.fragments;

interface ConnectionListener {
	/**
	 * This is called when connection to the websocket is available
	 */
	public void onConnected();
}
