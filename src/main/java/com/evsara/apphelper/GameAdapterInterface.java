/*
 * Declares no methods; GameAdapter implements it without adding members.
 */
package com.evsara.apphelper;

public interface GameAdapterInterface {
}
