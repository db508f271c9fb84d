/*
 * addOperation puts each request in both lists. waiting is what the worker takes from, in order.
 * pending also holds the running request until its main-thread callback removes it. The worker
 * blocks on this object's monitor while waiting is empty and is woken by notifyAll. Because
 * pending outlives waiting, addOperationWithoutRepetition still finds a request the worker has
 * already taken. perform blocks for the network exchange but not for the posted callbacks, so the
 * next request can start before the previous callbacks have run.
 */
package com.renvofen.network;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A queue of requests run one after the other on its own worker thread, once start() or go()
 * has been called. Every request's callbacks, and then the queue delegate's, run on the main
 * thread.
 */
public class ConnectionEngineQueue {

    /**
     * Told of every request of the queue when it has completed, whatever its status.
     */
    public interface ConnectionEngineQueueDelegate {
        void queueRequestFetchComplete(NetworkRequest request);
    }

    private static ConnectionEngineQueue mainQueue = null;

    /**
     * Within this class it only names the worker thread.
     */
    public String queueID = null;

    /**
     * Requests not yet taken by the worker, in arrival order; guarded by this object's monitor.
     */
    private final LinkedList<NetworkRequest> waiting = new LinkedList<NetworkRequest>();
    /** Requests queued or running, until their callbacks have run. */
    private final ArrayList<NetworkRequest> pending = new ArrayList<NetworkRequest>();
    /**
     * Read without locking by the main-thread callback when each request completes.
     */
    private ConnectionEngineQueueDelegate delegate = null;
    private Thread worker = null;

    /**
     * The shared queue of NetworkRequest.startAsynchronous().
     */
    public static synchronized ConnectionEngineQueue mainQueue() {
        if (mainQueue == null) {
            mainQueue = new ConnectionEngineQueue();
            mainQueue.queueID = "mainQueue";
        }
        return mainQueue;
    }

    public void setDelegate(ConnectionEngineQueueDelegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void addOperation(NetworkRequest request) {
        pending.add(request);
        waiting.add(request);
        // Wakes the worker if it is blocked in wait on an empty list.
        notifyAll();
    }

    /**
     * If a repetition of request is pending, returns that one and adds nothing; else adds request
     * and returns null. A repetition is a GET of the same class and URI and, for a file request,
     * the same target file.
     */
    public synchronized NetworkRequest addOperationWithoutRepetition(NetworkRequest request) {
        for (NetworkRequest queued : pending) {
            if (isRepetition(queued, request)) {
                return queued;
            }
        }
        addOperation(request);
        return null;
    }

    private static boolean isRepetition(NetworkRequest queued, NetworkRequest request) {
        if (queued == request) {
            return true;
        }
        // Apart from the same object, only GETs can match; any POST, or a queued request with a
        // null URI, never counts as a repetition.
        if (queued.getClass() != request.getClass() || queued.getMethod() != NetworkRequest.METHOD_GET
                || request.getMethod() != NetworkRequest.METHOD_GET || queued.getUri() == null || !queued.getUri().equals(request.getUri())) {
            return false;
        }
        // Both requests share a class by this point, so request is a file request too. Two
        // downloads of one URI into different files both run.
        return !(queued instanceof NetworkFileRequest) || ((NetworkFileRequest) queued).file.equals(((NetworkFileRequest) request).file);
    }

    /**
     * Starts the worker thread; later calls do nothing.
     */
    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    runRequests();
                }
            }, "ConnectionEngineQueue " + queueID);
            // A daemon worker does not keep the process alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Starts the queue if needed; queued requests then run.
     */
    public void go() {
        start();
    }

    private void runRequests() {
        while (true) {
            final NetworkRequest request;
            synchronized (this) {
                while (waiting.isEmpty()) {
                    try {
                        // Interrupting the worker ends its loop, and requests still waiting stay
                        // in both lists.
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                request = waiting.removeFirst();
            }
            // A request canceled before its turn is dropped with no callback, so neither its
            // delegate nor the queue delegate hears of it.
            if (request.isCanceled()) {
                synchronized (this) {
                    pending.remove(request);
                }
                continue;
            }
            // Blocks this thread for the whole HTTP exchange. The Runnable runs later on the main
            // thread, after the request's own delegate.
            NetworkChunkRequest.perform(request, new Runnable() {
                public void run() {
                    synchronized (ConnectionEngineQueue.this) {
                        // Removed before the queue delegate runs, so the same request added again
                        // from that callback is queued anew instead of being matched.
                        pending.remove(request);
                    }
                    if (delegate != null) {
                        delegate.queueRequestFetchComplete(request);
                    }
                }
            });
        }
    }
}
