/*
 * Runs the client side of the ready handshake. Each hello sends a ClientReadyPacket at once, and
 * tick() sends one later only if it has not gone out, with a world loaded and within MAX_TICKS
 * counted ticks. While a death screen waits for an offer, the packet is resent at most every
 * READY_RETRY_NS, and consumeExpiredWait ends that wait after WAIT_TIMEOUT_NS. tick() also disarms
 * stale offers and forces a map choice. Flags are guarded by the class monitor, while packets are
 * sent after the lock is released.
 */
package com.obvivik.respawnpoints.client;

import com.obvivik.respawnpoints.Constants;
import com.obvivik.respawnpoints.client.screen.MapChoiceScreen;
import com.obvivik.respawnpoints.integration.MapIntegrations;
import com.obvivik.respawnpoints.network.ClientReadyPacket;
import com.obvivik.respawnpoints.platform.Services;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

public final class ClientReadiness {

	/**
	 * Counted only on ticks where hello arrived, no ready was sent and a world is loaded.
	 */
	private static final int MAX_TICKS = 200;
	/**
	 * Nanosecond durations: 5_000_000_000 ns is 5 s and 2_000_000_000 ns is 2 s, compared against
	 * System.nanoTime differences.
	 */
	private static final long WAIT_TIMEOUT_NS = 5_000_000_000L;
	private static final long ARM_GRACE_NS = 2_000_000_000L;
	private static final long READY_RETRY_NS = 2_000_000_000L;

	private static boolean helloReceived;
	private static boolean readySent;
	private static int ticks;
	private static boolean waiting;
	private static long waitStartNs;
	private static long lastReadyNs;
	/**
	 * A null hello id never counts as a server change, and a reconnect to the same id keeps
	 * waypoint tracking; onDisconnect resets this to null, so the next non-null id clears
	 * tracking.
	 */
	private static UUID lastServerId;
	private static boolean singleplayerEntryBlocked;

	private ClientReadiness() {
	}

	public static synchronized void onHello( UUID serverId ) {
		helloReceived = true;
		readySent = false;
		ticks = 0;
		waiting = false;

		if ( serverId != null && !serverId.equals( lastServerId ) ) {
			lastServerId = serverId;
			clearXaeroTracking();
			clearJourneyMapTracking();
		}

		// Sets readySent, so the fallback send in tick() is skipped for this hello.
		Services.NETWORK.sendToServer( new ClientReadyPacket() );
		readySent = true;
		lastReadyNs = System.nanoTime();
	}

	public static synchronized void onDisconnect() {
		helloReceived = false;
		readySent = false;
		ticks = 0;
		waiting = false;
		lastServerId = null;
		PendingRespawn.clear();
		clearXaeroTracking();
		clearJourneyMapTracking();
	}

	public static synchronized boolean hasHello() {
		return helloReceived;
	}

	public static void tick() {
		class_310 mc = class_310.method_1551();

		// With a world loaded but no map chosen, the client disconnects and MapChoiceScreen is forced;
		// the flag is never cleared in this class, so this happens once per run.
		if ( mc.field_1687 != null && RespawnClientConfig.activeMap() == RespawnClientConfig.ActiveMap.NONE && !singleplayerEntryBlocked ) {
			singleplayerEntryBlocked = true;
			mc.method_18099();
			if ( mc.field_1755 == null || !( mc.field_1755 instanceof MapChoiceScreen ) ) {
				mc.method_1507( new MapChoiceScreen() );
			}
			return;
		}

		// An offer that stays pending past ARM_GRACE_NS while the local player is alive is
		// disarmed; its entries stay readable.
		if ( mc.field_1724 != null && mc.field_1724.method_5805() && PendingRespawn.hasPending() ) {
			// An offer set at time T is disarmed on the first tick after T + 2 s with a living
			// local player; an armed offer with no entries is not pending and is left alone.
			long age = System.nanoTime() - PendingRespawn.setNanos();
			if ( age > ARM_GRACE_NS ) {
				PendingRespawn.disarm();
			}
		}

		boolean doRetry = false;
		// With a death screen open and a wait running, a last send at 0 s triggers a resend on the
		// first tick after 2 s, and the next one after 2 s more.
		synchronized ( ClientReadiness.class ) {
			if ( waiting && helloReceived && mc.field_1755 instanceof class_418 ) {
				if ( System.nanoTime() - lastReadyNs > READY_RETRY_NS ) {
					lastReadyNs = System.nanoTime();
					doRetry = true;
				}
			}
		}
		if ( doRetry ) {
			Services.NETWORK.sendToServer( new ClientReadyPacket() );
		}

		boolean doSend = false;
		synchronized ( ClientReadiness.class ) {
			// Returning from inside the synchronized block releases the lock, so no send happens
			// in these cases.
			if ( !helloReceived || readySent ) return;
			if ( mc.field_1687 == null ) return;
			// Post-increment, so at most MAX_TICKS ticks with a world loaded are counted; after
			// that no send happens from here.
			if ( ticks++ >= MAX_TICKS ) return;
			readySent = true;
			lastReadyNs = System.nanoTime();
			doSend = true;
		}
		if ( doSend ) {
			Services.NETWORK.sendToServer( new ClientReadyPacket() );
		}
	}

	public static void onDeathScreenOpened() {
		// Drops the id of an empty offer, so hasEmptyOffer turns false for this new death before
		// the ready packet asks again.
		PendingRespawn.clearEmptyOffer();
		boolean doSend = false;
		synchronized ( ClientReadiness.class ) {
			if ( !helloReceived ) return;
			// Sends when no ready has gone out or the last one is over 2 s old; with a send from
			// onHello 1 s ago, nothing is sent.
			if ( !readySent || System.nanoTime() - lastReadyNs > READY_RETRY_NS ) {
				readySent = true;
				lastReadyNs = System.nanoTime();
				doSend = true;
			}
		}
		if ( doSend ) {
			Services.NETWORK.sendToServer( new ClientReadyPacket() );
		}
	}

	public static synchronized void beginWaiting() {
		// Repeated calls do not restart the timer, so the 5 s always count from the first call.
		if ( waiting ) return;
		waiting = true;
		waitStartNs = System.nanoTime();
		class_310 mc = class_310.method_1551();
		if ( mc.field_1705 != null ) {
			mc.field_1705.method_1758(
					class_2561.method_43471( "respawnpoints.readiness.requesting" ), false );
		}
	}

	public static synchronized boolean isWaiting() {
		return waiting;
	}

	/**
	 * Reports true once per expired wait because it clears the flag: with a start at 0 s, a call
	 * at 4.9 s gets false, one at 5.0 s gets true, and later calls get false.
	 */
	public static synchronized boolean consumeExpiredWait() {
		if ( !waiting ) return false;
		if ( System.nanoTime() - waitStartNs < WAIT_TIMEOUT_NS ) return false;
		waiting = false;
		Constants.LOG.warn( "Respawn offer wait expired (5s), falling through to vanilla" );
		class_310 mc = class_310.method_1551();
		if ( mc.field_1705 != null ) {
			mc.field_1705.method_1758(
					class_2561.method_43471( "respawnpoints.readiness.no_answer" ), false );
		}
		return true;
	}

	public static synchronized void clearWaiting() {
		waiting = false;
	}

	@SuppressWarnings( "unused" )
	private static UUID getServerIdentity( MinecraftServer server ) {
		try {
			Field f = MinecraftServer.class.getDeclaredField("serverId");
			f.setAccessible( true );
			return (UUID) f.get( server );
		} catch ( Exception e ) {
			return null;
		}
	}

	@SuppressWarnings( "unused" )
	private static UUID getRemoteServerIdentity( class_310 mc ) {
		try {
			class_634 conn = mc.method_1562();
			if ( conn == null ) return null;
			Field f = conn.getClass().getDeclaredField("serverId");
			f.setAccessible( true );
			return (UUID) f.get( conn );
		} catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Loads the Xaero sync class by name only when xaerominimap is loaded, so this class has no
	 * compile-time reference to it; reflective and linkage failures are ignored.
	 */
	private static void clearXaeroTracking() {
		if ( !Services.PLATFORM.isModLoaded( "xaerominimap" ) ) return;
		try {
			Class<?> sync = Class.forName("com.obvivik.respawnpoints.integration.xaero.XaeroWaypointSync");
			sync.getMethod( "clearTracking" ).invoke( null );
		} catch ( ReflectiveOperationException | LinkageError ignored ) {}
	}

	private static void clearJourneyMapTracking() {
		// Unlike Xaero, this also requires the resolved map choice to be JOURNEYMAP, not just the
		// mod being loaded.
		if ( MapManagerChoice.resolve() != RespawnClientConfig.ActiveMap.JOURNEYMAP ) return;
		if ( !Services.PLATFORM.isModLoaded( "journeymap" ) ) return;
		MapIntegrations.clearJourneyMapTracking();
	}
}
