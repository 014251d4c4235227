package com.cyvotia.app247821.orm;

import com.cyvotia.app247821.event.IMessageCallback;

/**
 * When passed a collection of Entities from multiple sources, merges the
 * stored collection, and manages the delta object insert/update in the DB.
 * Works with list of incoming entities, and list of existing matching ids.
 */
abstract public class EntityMerger<E extends IEntity<I>, I> {

	/**
	 * return all ids that belong to type E (entity) 
	 * @return all ids of type E in the DB
	 */
	abstract public java.util.Collection<I> getAllIdentifiers();
	
	/**
	 * "Is this object already in the DB?"
	 * Checks to see which objects in the "entities" list already match IDs in the data store 
	 * @param entities objects that may already be in the table
	 * @return the intersection of the IDs in the entities list and the table, 
	 * representing objects that should be updated
	 */
	abstract public java.util.Collection<I> getMatchingIdentifiers(java.util.Collection<E> entities);
	
	abstract public boolean delete(I id);
	
	abstract public int create(java.util.Collection<E> entities);

	abstract public int update(java.util.Collection<E> entities);
	
	abstract public int delete(java.util.Collection<I> ids);

	/**
	 * Sorts the given entities into creates, updates and deletes, applies them,
	 * and reports progress messages to the given callback.
	 */
	public MergeResult merge(java.util.Collection<E> entities, IMessageCallback callback) {
		MergeResult result = new MergeResult();
		
		java.util.Collection<I> matchingIds = getMatchingIdentifiers(entities);
		java.util.Collection<I> deleted = getAllIdentifiers();

		// The collection from getAllIdentifiers is changed in place, so it should return a fresh
		// copy.
		if(deleted != null && matchingIds != null) {
			// create a collection of ids that were selected, but did not have matches yet
			deleted.removeAll(matchingIds);
		}
		
		// If getAllIdentifiers returns null this line throws, because the check above only guards
		// removeAll.
		int total = deleted.size() + entities.size(); // this is used for calculating the progress
		java.util.List<E> insertEntities = new java.util.LinkedList<E>();
		java.util.List<E> updateEntities = new java.util.LinkedList<E>();
		java.util.List<I> deleteEntities = new java.util.LinkedList<I>();
		
		if(matchingIds != null && matchingIds.size() > 0) {
			
			for(E entity: entities) {
				I id = entity.getIdentifier();
				if(!matchingIds.contains(id)) {
					insertEntities.add(entity);
				} else {
					updateEntities.add(entity);
				}
				
				result.processed++;
				updateStatusMessage(result, callback, total);
			}
			
			matchingIds.clear();
			
		} else {
			// all entries are new
			for(E entity : entities) {
				insertEntities.add(entity);
				result.processed++;
				updateStatusMessage(result, callback, total);
			}
		}
		
		// Deletions are queued for progress only; the data changes are made after sorting, in the
		// order create, update, delete.
		if(deleted.size() > 0) {
			for(I id : deleted) {
				deleteEntities.add(id);
				result.processed++;
				updateStatusMessage(result, callback, total);
			}
		}
	
		if(insertEntities.size() > 0) {
			result.created = create(insertEntities);
		}
		
		if(updateEntities.size() > 0) {
			result.updated = update(updateEntities);
		}
		
		if(deleteEntities.size() > 0) {
			result.deleted = delete(deleteEntities);
		}
		
		return result;
	}

	private void updateStatusMessage(MergeResult result, IMessageCallback callback, int total) {
		if(callback != null) {
			// For example, 3 processed out of 8 total gives 37.5, which rounds to 38%.
			int percent = Math.round((result.processed/(float)(total)) * 100);
			callback.onMessage("Updating..." + String.valueOf(percent) + "%");
		}
	}
	
}
