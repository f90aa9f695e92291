/*
 * Has no fields; an instance signals by its type alone.
 */
package com.dratemex.boogoo.event;

public class LoginOutEvent {
}
