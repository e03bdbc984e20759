/*
 * Has only a private constructor and a static instance field that is never assigned here, so no
 * outside code can create one.
 */
package com.obroria.devcontact.config;

/**
 * Singleton class.
 *
 */
public class DCDesignConfig {
	
	private static DCDesignConfig instance = null;
	
	private DCDesignConfig() {
		
	}

}
