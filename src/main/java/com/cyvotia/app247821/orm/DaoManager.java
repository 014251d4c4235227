/*
 * Declares an empty final class that has no fields or methods.
 */
package com.cyvotia.app247821.orm;

public final class DaoManager  {
	
}
