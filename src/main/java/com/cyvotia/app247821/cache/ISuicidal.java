/*
 * A one-method contract for objects that report whether they are dead.
 */
package com.cyvotia.app247821.cache;

public interface ISuicidal {
	
	public boolean isDead();

}
