/*
 * Carries no data; it declares no fields or methods of its own.
 */
package com.telvelio.migo.event;

public class EmptyModel {
}
