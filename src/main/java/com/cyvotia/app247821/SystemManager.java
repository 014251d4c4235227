/*
 * Keeps a process-wide registry of the app's subsystems and drives their lifecycle. The first
 * getInstance call runs init, which registers sixteen systems under integer ids in a fixed order,
 * and typed getters then look them up by id. Each lifecycle method walks the registration list,
 * calls only systems whose isAutoInit returns true, and hands any exception to ErrorHandler so one
 * failing system does not stop the rest. onDestroy runs in reverse of the order captured at the
 * last onCreate, then clears the registry so the next getInstance builds fresh systems.
 */
package com.cyvotia.app247821;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.systems.AdSystem;
import com.cyvotia.app247821.systems.AnalyticsSystem;
import com.cyvotia.app247821.systems.AudioSystem;
import com.cyvotia.app247821.systems.CacheSystem;
import com.cyvotia.app247821.systems.ConfigSystem;
import com.cyvotia.app247821.systems.ConnectionSystem;
import com.cyvotia.app247821.systems.DeviceSystem;
import com.cyvotia.app247821.systems.FeedSystem;
import com.cyvotia.app247821.systems.HistorySystem;
import com.cyvotia.app247821.systems.IAppSystem;
import com.cyvotia.app247821.systems.LocationSystem;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.systems.MessageSystem;
import com.cyvotia.app247821.systems.ORMSystem;
import com.cyvotia.app247821.systems.SessionSystem;
import com.cyvotia.app247821.systems.StorageSystem;
import com.cyvotia.app247821.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SystemManager implements IAppSystem {
	
	/**
	 * Created eagerly, but empty until getInstance triggers init.
	 */
	private static SystemManager instance = new SystemManager();
	/**
	 * These ids are the systemMap keys; lifecycle order comes from the order of addSystem calls in
	 * init, not from these numbers.
	 */
	public static int LOG_SYSTEM = 10;
	public static int DEVICE_SYSTEM = 20;
	public static int CONFIG_SYSTEM = 30;
	public static int STORAGE_SYSTEM = 40;
	public static int CACHE_SYSTEM = 50;
	public static int MESSAGE_SYSTEM = 60;
	public static int HISTORY_SYSTEM = 70;
	public static int AD_SYSTEM = 80;
	public static int ANALYTICS_SYSTEM = 90;
	public static int VIEW_SYSTEM = 100;
	public static int SESSION_SYSTEM = 110;
	public static int CONNECTION_SYSTEM = 120;
	public static int ORM_SYSTEM = 130;
	public static int FEED_SYSTEM = 140;
	public static int LOCATION_SYSTEM = 150;
	public static int AUDIO_SYSTEM = 160;
		
	/**
	 * Used for lookup by id only; lifecycle calls iterate systemSet instead.
	 */
	private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
	/**
	 * Registration order, which is also the order of create, start, stop, pause and resume calls.
	 */
	private List<IAppSystem> systemSet = Collections.synchronizedList(new LinkedList<IAppSystem>());
	/**
	 * Reversed copy of systemSet taken at each onCreate and used only by onDestroy.
	 */
	private List<IAppSystem> systemSetReversed = Collections.synchronizedList(new LinkedList<IAppSystem>());
	
	private boolean initialized = false;
	
	private SystemManager() {}
	
	public static SystemManager getInstance() {
		// Becomes true again after onDestroy, so the next call registers new system instances.
		if(!instance.initialized) {
			instance.init();
		}
		return instance;
	}
	
	
	@Override
	public boolean isAutoInit() {
		return true;
	}


	private void init() {
		instance.addSystem(LOG_SYSTEM, new LogSystem());
		instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
		instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
		instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
		instance.addSystem(CACHE_SYSTEM, new CacheSystem());
		// ORM is registered between the cache and message systems, out of id order, so it is
		// created before MESSAGE_SYSTEM and every system after it.
		instance.addSystem(ORM_SYSTEM, new ORMSystem());
		instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
		instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
		instance.addSystem(AD_SYSTEM, new AdSystem());
		instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());	
		instance.addSystem(VIEW_SYSTEM, new ViewSystem());
		instance.addSystem(SESSION_SYSTEM, new SessionSystem());
		instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
		instance.addSystem(FEED_SYSTEM, new FeedSystem());
		instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
		instance.addSystem(AUDIO_SYSTEM, new AudioSystem());
		// Set only after every system is registered.
		initialized = true;
	}
	
	/**
	 * Each getter returns null if the id has no entry, for example on a reference kept past
	 * onDestroy; a system of another type under the id fails here with ClassCastException.
	 */
	public LogSystem getLogSystem() {
		return getSystem(LOG_SYSTEM);
	}
	
	public DeviceSystem getDeviceSystem() {
		return getSystem(DEVICE_SYSTEM);
	}
	
	public ConfigSystem getConfigSystem() {
		return getSystem(CONFIG_SYSTEM);
	}
	
	public StorageSystem getStorageSystem() {
		return getSystem(STORAGE_SYSTEM);
	}
	
	public CacheSystem getCacheSystem() {
		return getSystem(CACHE_SYSTEM);
	}
	
	public MessageSystem getMessageSystem() {
		return getSystem(MESSAGE_SYSTEM);
	}
	
	public HistorySystem getHistorySystem() {
		return getSystem(HISTORY_SYSTEM);
	}
	
	public AdSystem getAdSystem() {
		return getSystem(AD_SYSTEM);
	}
	
	public AnalyticsSystem getAnalyticsSystem() {
		return getSystem(ANALYTICS_SYSTEM);
	}
	
	public ViewSystem getViewSystem() {
		return getSystem(VIEW_SYSTEM);
	}
	
	public SessionSystem getSessionSystem() {
		return getSystem(SESSION_SYSTEM);
	}
	
	public ConnectionSystem getConnectionSystem() {
		return getSystem(CONNECTION_SYSTEM);
	}
	
	public ORMSystem getORMSystem(){
		return getSystem(ORM_SYSTEM);
	}
	
	public FeedSystem getFeedSystem() {
		return getSystem(FEED_SYSTEM);
	}
	
	public LocationSystem getLocationSystem() {
		return getSystem(LOCATION_SYSTEM);
	}
	
	public AudioSystem getAudioSystem() {
		return getSystem(AUDIO_SYSTEM);
	}
	
	private void addSystem(int id, IAppSystem system) {
		systemMap.put(id, system);
		systemSet.add(system);
	}
	
	/** This assumes that the system associated with the new system key exists
	 * and should be replaced. If an existing system with this id does not exist,
	 * it will be added.*/
	public void replaceSystem(int id, IAppSystem system) {
		IAppSystem old = systemMap.get(id);
		systemMap.put(id, system);
		// When no system had this id, old is null, remove finds nothing and only the warning
		// results. The new system is appended either way, so it runs after every other system in
		// later lifecycle passes.
		if(!systemSet.remove(old)) {
			LogSystem.getLogger().warn("Could not locate existing system with ID [" + id + "] during replace");
		}
		systemSet.add(system);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IAppSystem> T getSystem(int id) {
			return (T) systemMap.get(id);
	}


	@Override
	public synchronized void onCreate(Context context) {
		// The snapshot is taken here so that teardown runs in reverse creation order; for example,
		// AUDIO_SYSTEM is destroyed first and LOG_SYSTEM last.
		systemSetReversed.clear();
		systemSetReversed.addAll(systemSet);
		Collections.reverse(systemSetReversed);
		for(IAppSystem system : systemSet) {
			// The try sits inside the loop, so one system's exception is handled and the remaining
			// systems are still created.
			try {
				if(system.isAutoInit()) {
					LogSystem.getLogger().info("Creating " + system.getClass().getSimpleName());
					system.onCreate(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		LogSystem.getLogger().info("System Manager Created");
	}


	@Override
	public synchronized void onDestroy(Context context) {
		for(IAppSystem system : systemSetReversed) {
			try {
				if(system.isAutoInit()) {
					LogSystem.getLogger().info("Destroying " + system.getClass().getSimpleName());
					system.onDestroy(context);
				}
			} catch(Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		// systemSetReversed is left as it is; the next onCreate rebuilds it.
		systemMap.clear();
		systemSet.clear();
		initialized = false;
		LogSystem.getLogger().info("System Manager Destroyed");
	}


	@Override
	public synchronized void onStart(Context context) {
		// Same pattern as onCreate: forward registration order, auto-init systems only, and
		// exceptions handled per system.
		for(IAppSystem system : systemSet) {
			try {
				if(system.isAutoInit()) {
					system.onStart(context);
				}
			} catch(Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}


	@Override
	public synchronized void onStop(Context context) {
		for(IAppSystem system : systemSet) {
			try {
				if(system.isAutoInit()) {
					system.onStop(context);
				}
			} catch(Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}


	@Override
	public synchronized void onPause(Context context) {
		for(IAppSystem system : systemSet) {
			try {
				if(system.isAutoInit()) {
					system.onPause(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}


	@Override
	public synchronized void onResume(Context context) {
		for(IAppSystem system : systemSet) {
			try {
				if(system.isAutoInit()) {
					system.onResume(context);
				}
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
	}


}
