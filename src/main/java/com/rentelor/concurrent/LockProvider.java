package com.rentelor.concurrent;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于Object Monitor的Lock机制的提供者.<br>
 * 可进行"枷锁"操作, 在指定情况下对当前线程加锁, 直到接收到"释放锁"的信号.
 */
public class LockProvider
{
	private Object			lock		= new int[]
										{};

	private AtomicBoolean	isReleased	= new AtomicBoolean(false);

	/**
	 * thread will wait until a "releaseLock" signal is received.
	 */
	public void waitIfNotReleased()
	{
		Log.d("xmpp", "wait untill the lock is released.");
		// The flag is re-checked after each wake-up. Interrupts are logged and swallowed, so only
		// releaseLock lets the thread through.
		synchronized (lock)
		{
			while (!isReleased.get())
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					Log.d("xmpp", "InterruptedException :" + e.getMessage());
				}
			}
		}
	}

	/**
	 * release lock.
	 */
	public void releaseLock()
	{
		// The flag is set before notifyAll, so woken threads see true and leave the loop.
		isReleased.set(true);

		synchronized (lock)
		{
			lock.notifyAll();
		}
	}

	/**
	 * make the lock lock up.
	 */
	public void lockUp()
	{
		// Re-arms the lock: later waits block until the next releaseLock.
		isReleased.set(false);
	}
}
