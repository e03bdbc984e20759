/*
 * Empty interface; implementing it adds the type without any methods.
 */
package com.obroria.playerxtreme.presentation.popup;

public interface Marker {
}
