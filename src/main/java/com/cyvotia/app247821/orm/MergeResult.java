/*
 * Counters from a merge: items processed, and rows created, updated and deleted.
 */
package com.cyvotia.app247821.orm;

final public class MergeResult {
	public int processed;
	public int created;
	public int updated;
	public int deleted;
}
