package org.teldevia.sacct.remoting.socket;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.teldevia.sacct.remoting.Listener;

/**
 * typically a listener listens for request on an IP and port
 * handle low level protocol details and creates io streams, before
 * handling of to a service handler
 *  
 */
public class SocketListener implements Listener{
	
	private int poolSize;
	private ExecutorService executor;
	
	private ServerSocket serverSocket;
	private int port;
	
	private volatile Boolean initlock = new Boolean(false);	
	private boolean initialized = false;
	
	private volatile boolean paused = false;
	private volatile boolean running = true;
	
	private static final int MAX_INIT_WAIT = 20000;
	private static int SHUTDOWN_WAIT_SECONDS = 20;
	
	private Provider<SocketWorker> socketWorkerProvider;
	
	private Log log = LogFactory.getLog(SocketListener.class);
	
	
	/**
	 * worker interacts with clients throgh the stream reader and writer
	 * it handles serialization, parsing, encryption and other client/worker
	 * co-ordination details
	 * 
	 */
	public Provider<SocketWorker> getSocketWorkerProvider() {
		return socketWorkerProvider;
	}


	@Inject	
	public void setSocketWorkerProvider(Provider<SocketWorker> socketWorkerProvider) {
		this.socketWorkerProvider = socketWorkerProvider;
	}


	/**
	 * @return the poolSize
	 */
	public int getPoolSize() {
		return poolSize;
	}


	/**
	 * @param poolSize the poolSize to set
	 */
	@Override
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}


	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}


	/**
	 * @param port the port to set
	 */
	@Override
	public void setPort(int port) {
		this.port = port;
	}


	/**
	 * @return the initlock
	 */
	public Boolean isInitlock() {
		return initlock;
	}


	/**
	 * @param initlock the initlock to set
	 */
	public void setInitlock(Boolean initlock) {
		this.initlock = initlock;
	}


	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}


	/**
	 * @param initialized the initialized to set
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}


	/**
	 * @return the running
	 */
	public boolean isRunning() {
		return running;
	}


	/**
	 * @param running the running to set
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * @return the paused
	 */
	public boolean isPaused() {
		return paused;
	}


	/**
	 * @param paused the paused to set
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}


	//should be instantiated via Guice
	public SocketListener() {
		
	}
	
	public SocketListener(int port, int poolSize) {
		this.port = port;
		this.poolSize = poolSize;
		executor = Executors.newFixedThreadPool(this.poolSize);
	}
	
	
	//start listening and accepting requests	
	@Override
	public void run() {
		Thread.currentThread().setName("SAcct Server Listener @ :" + port);		
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY  + 2);		
		
		running = true;
		
		if(executor == null)
			executor = Executors.newFixedThreadPool(poolSize);
		
		try {
			serverSocket = new ServerSocket(port);
			serverSocket.setSoTimeout(1000);
		} catch (IOException e) {
			throw new IllegalStateException("socket listener cannot listen @ :" + port, e);
		}
		
		log.debug("socket listener listening for requests @ :" + port);
		while(running) {
			try {
				// while paused, new connections wait in the backlog until resume
				if(paused) {
					Thread.sleep(100);
					continue;
				}
				Socket clientSocket = serverSocket.accept();
				log.debug("socket listener @ :" + port + " received connection at " + new Date());				
				if(clientSocket != null) {
					log.info("socket listener @ :" + port + " launching request processing thread");
					SocketWorker worker = socketWorkerProvider.get();
					worker.initalize(clientSocket);
					executor.execute(worker);
					
				} else {
					System.out.println("WARNING: Client socket was null!");
				}
			} catch (SocketTimeoutException se) {				
			} catch (InterruptedException ie) {
				running = false;
			} catch(IOException e) {
				log.error("socket listener exception" + e.getMessage());				
			}
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			log.error("socket listener exception" + e.getMessage());
		}
		log.info("socket listener stopped listening @ :" + port);		
	}
	
	@Override
	public void start() {
		run();
	}
	
	@Override
	public void stop() {
		running = false;
		log.info("Socket Listener is shutting down... ");
		executor.shutdown();
		try {
			executor.awaitTermination(SHUTDOWN_WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			log.error("Socket Listener shutdown exception " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void pause() {
		paused  = true;		
	}
	
	public void resume() {
		paused = false;		
	}

	
	
}
