/*
 * Implements GameAdapterInterface without adding any fields or methods.
 */
package com.evsara.apphelper;

public class GameAdapter implements GameAdapterInterface{
}
