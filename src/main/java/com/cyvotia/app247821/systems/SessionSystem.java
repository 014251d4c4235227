package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.session.ISessionTransport;
import com.cyvotia.app247821.session.NewDownload;
import com.cyvotia.app247821.session.Session;
import com.cyvotia.app247821.session.SessionQueue;
import com.cyvotia.app247821.session.SessionType;
import com.cyvotia.app247821.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {
    /**
     * Transport is read by the sender thread without locking; setTransport can swap it while
     * sessions are sent.
     */
    private ISessionTransport transport;
    private SessionQueue queue;

    /**
     * keep track of the sender so we can properly handle the lifecycle of it
     */
    private Sender sender = null;

    /** the time that the last open session was recorded */
    private long lastTime = -1;


    public SessionSystem() {

    }

    public final ISessionTransport getTransport() {
        return transport;
    }

    public final void setTransport(ISessionTransport transport) {
        this.transport = transport;
    }

    public final void clear(Context context) {
        if (queue != null) queue.destroy(context);
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        queue = new SessionQueue();
        // Restores persisted sessions before the sender starts draining the queue.
        queue.restore(context);
        UrlSessionTransport trans = new UrlSessionTransport();
        trans.init(context);
        transport = trans;

        // A sender from a previous create is stopped so only one thread drains the queue.
        if (sender != null) sender.finish();

        sender = new Sender(context);
        // Daemon so the sender never keeps the process alive.
        sender.setDaemon(true);
        sender.start();

        //ensure user session exists
        NewDownload newUserSession = new NewDownload();
        // The new download record is saved once and queued only the first time.
        if(!newUserSession.exists(context)){
            newUserSession.save(context);
            queue.enqueue(newUserSession);
            sender.wake();
        }

        return true;
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);
        onSessionStart(context);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        if (sender != null) {
            sender.finish();
            sender = null;
        }
    }

    public void onSessionStart(Context context) throws Exception {
        // Assumes doOnCreate has run; queue and sender are null before it. Stored sessions are
        // restored there only, so a file that is already queued is not queued twice.
        long time = System.currentTimeMillis();
        // Open sessions closer than 10 seconds apart are merged: starts at 0 and 8000 ms yield one
        // record, at 0 and 12000 ms two.
        if ((time - lastTime) > 10000) {
            lastTime = time;
            Session currentSession = new Session(SessionType.OPEN);
            currentSession.start();
            currentSession.save(context);
            queue.enqueue(currentSession);
        }

        // Wakes the sender even when nothing was queued; it just waits again.
        sender.wake();

    }

    public int getSessionQueueSize() {
        return queue.size();
    }

    public final boolean isRunning() {
        return sender != null && sender.running;
    }

    private final class Sender extends Thread {
        private Context context;
        /**
         * Set from the start, so a finish before the thread runs is kept; volatile, so the thread
         * sees a stop at once.
         */
        private volatile boolean running = true;

        public Sender(Context context) {
            super("Session Sender");
            this.context = context;
        }

        @Override
        public void run() {
            while (running) {
                // Drains until empty or finished; a session is removed from the queue before
                // sending, so a failed send is not retried from memory.
                while (!queue.isEmpty() && running) {
                    Session session = queue.dequeue();
                    if (transport != null && session.shouldSend()) {
                        try {
                            LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
                            if (transport.send(context, session)) {
                                // The local record is deleted only after a successful send, so
                                // unsent sessions can be restored later.
                                if (session.destroy(context)) {
                                    LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
                                }
                            }
                        } catch (Exception e) {
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        LogSystem.getLogger().error("No transport for session recording");
                    }
                }

                synchronized (this) {
                    // Rechecks running and the queue under the lock so a finish or a wake
                    // before this point does not leave the thread waiting.
                    if (running && queue.isEmpty()) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            //Do nothing
                        }
                    }
                }
            }
        }

        public synchronized void finish() {
            running = false;
            this.notifyAll();
        }

        public synchronized void wake() {
            this.notifyAll();
        }
    }
}
