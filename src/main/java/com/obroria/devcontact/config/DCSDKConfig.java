/*
 * Has only a private constructor, a static instance field that is never assigned, and a fixed tag
 * string.
 */
package com.obroria.devcontact.config;

/**
 * Singleton class.
 *
 */
public class DCSDKConfig {
	
	private static DCSDKConfig instance = null;
	
	private String sdkTag = "DCSDkConfig";
	
	private DCSDKConfig () {
		
	}

}
