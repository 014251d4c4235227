package com.cyvotia.app247821.util;

/**
 * define Vector 2D
 */
public final class Vector2D
{
	public int x;
	public int y;
}
