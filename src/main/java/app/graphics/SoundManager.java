/*
 * Plays short effects through a SoundPool and longer clips through an array of MediaPlayers: slot
 * 0 holds the one music track, and slots 1 to 19 form a ring that startPlayer reuses round-robin.
 * Music loads on a background thread with prepareAsync, and the static loading flag turns away
 * further loads until onPrepared, a failure or stopMusic clears it. Raw resources are opened at
 * resourceBase plus the caller's id, and context, soundPool and soundIds must be set before use.
 * With enabled false every method but reset returns without acting.
 */
package app.graphics;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {

    private static final int MAX_MEDIA_PLAYER = 20;
    /**
     * Static, so one music load in flight blocks playMusic on every SoundManager.
     */
    public static int loading = 0;

    public boolean released = false;
    public MediaPlayer[] players = new MediaPlayer[MAX_MEDIA_PLAYER];
    public Context context;
    public boolean enabled = true;
    /**
     * Next ring slot for startPlayer; it starts at 1 and wraps to 1, so slot 0 stays with the
     * music player.
     */
    public int nextPlayer = 1;
    public int currentResource = -1;
    public boolean looping;
    public SoundPool soundPool;
    /**
     * Maps the caller's effect ids to SoundPool sample ids; an id not in the map plays nothing.
     */
    public HashMap<Integer, Integer> soundIds;
    public int resourceBase;

    public final void playEffect(int id) {
        Integer num;
        if (this.enabled && (num = this.soundIds.get(Integer.valueOf(id))) != null) {
            this.soundPool.play(num.intValue(), 0.99f, 0.99f, 1, 0, 1.0f);
        }
    }

    public final void playMusic(final int resource, boolean loop, boolean restart) {
        if (this.released) {
            return;
        }
        if (!this.enabled || resource < 0) {
            return;
        }
        this.looping = loop;
        // Without restart, a request for the track already playing in slot 0 is ignored. If
        // isPlaying throws, that player is released and the load below goes ahead.
        if (!restart) {
            try {
                if (this.currentResource == resource) {
                    MediaPlayer mediaPlayer = this.players[0];
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        return;
                    }
                }
            } catch (Exception e) {
                loading = 0;
                if (this.players[0] != null) {
                    this.players[0].release();
                }
                this.players[0] = null;
            }
        }
        // While a load runs the request is dropped, not queued, and currentResource keeps the
        // loading track.
        if (loading > 0) {
            return;
        }
        // Set before the thread starts, so a second call right after this one is turned away.
        loading = 1;
        this.currentResource = resource;
        new Thread() {
            @Override
            public final void run() {
                try {
                    // An earlier player is stopped and, after a 50 ms pause, released before a new
                    // one takes slot 0.
                    MediaPlayer previous = SoundManager.this.players[0];
                    if (previous != null) {
                        previous.stop();
                        Thread.sleep(50L);
                        SoundManager.this.players[0].release();
                        SoundManager.this.players[0] = null;
                    }
                    SoundManager.this.players[0] = new MediaPlayer();
                    if (SoundManager.this.players[0] == null) {
                        SoundManager.loading = 0;
                        return;
                    }

                    Resources resources = SoundManager.this.context.getResources();
                    AssetFileDescriptor descriptor = resources.openRawResourceFd(SoundManager.this.resourceBase + SoundManager.this.currentResource);

                    if (descriptor == null) {
                        SoundManager.loading = 0;
                        return;
                    }
                    SoundManager.this.players[0].reset();
                    try {
                        SoundManager.this.players[0].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    } finally {
                        // Closed even when setDataSource throws.
                        descriptor.close();
                    }

                    if (SoundManager.this.looping) {
                        SoundManager.this.players[0].setLooping(true);
                    }
                    SoundManager.this.players[0].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public final void onPrepared(MediaPlayer player) {
                            try {
                                // A player that stopMusic took out of slot 0 meanwhile stays silent.
                                MediaPlayer current = SoundManager.this.players[0];
                                if (current == player) {
                                    current.start();
                                }
                                // Cleared whether or not this player still owns slot 0.
                                SoundManager.loading = 0;
                            } catch (Exception e) {
                                SoundManager.loading = 0;
                            }
                        }
                    });

                    SoundManager.this.players[0].prepareAsync();
                } catch (Exception e) {
                    // Any failure frees slot 0 and clears loading so the next playMusic can try
                    // again.
                    SoundManager.loading = 0;
                    if (SoundManager.this.players[0] != null) {
                        SoundManager.this.players[0].release();
                    }
                    SoundManager.this.players[0] = null;
                }
            }
        }.start();
    }

    /**
     * Plays a clip on the calling thread, blocking in prepare, and returns the slot used, or -1
     * when disabled, released, given a negative id or on any exception. Whatever sits in the next
     * slot is released first, even if still playing. On an exception nextPlayer does not advance,
     * so the same slot is reused next time.
     */
    public final int startPlayer(int resource, boolean loop) {
        if (this.released) {
            return -1;
        }
        if (!this.enabled || resource < 0) {
            return -1;
        }
        int slot = -1;
        try {
            if (this.players[this.nextPlayer] != null) {
                this.players[this.nextPlayer].release();
                this.players[this.nextPlayer] = null;
            }
            this.players[this.nextPlayer] = new MediaPlayer();
            AssetFileDescriptor descriptor = this.context.getResources().openRawResourceFd(this.resourceBase + resource);
            try {
                this.players[this.nextPlayer].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }
            this.players[this.nextPlayer].prepare();
            this.players[this.nextPlayer].setLooping(loop);
            this.players[this.nextPlayer].start();
            this.players[this.nextPlayer].setVolume(1.0f, 1.0f);
            slot = this.nextPlayer;
            // The ring wraps from 19 back to 1: slot 19 sets nextPlayer to 20, which becomes 1.
            int next = slot + 1;
            this.nextPlayer = next;
            if (next >= MAX_MEDIA_PLAYER) {
                this.nextPlayer = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slot;
    }

    /**
     * Releases every player and returns the ring, the track and the loading flag to their
     * starting values. The sound pool is kept.
     */
    public final void reset() {
        for (int i = 0; i < this.players.length; i++) {
            if (this.players[i] != null) {
                this.players[i].release();
                this.players[i] = null;
            }
        }
        this.nextPlayer = 1;
        this.currentResource = -1;
        loading = 0;
        this.released = false;
    }

    public final void playOnce(int resource) {
        startPlayer(resource, false);
    }

    /**
     * Takes the music player out of slot 0 and clears loading at once, so a playMusic right after
     * starts a player of its own; the taken player is stopped and released on a new thread.
     */
    public final void stopMusic() {
        if (!this.enabled) {
            return;
        }
        final MediaPlayer mediaPlayer = this.players[0];
        this.players[0] = null;
        loading = 0;
        new Thread() {
            @Override
            public final void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        Thread.sleep(50L);
                    }
                } catch (Exception e) {
                }
                // stop throws while the track is still preparing; the player is released anyway.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        }.start();
    }

    /**
     * Stops ring players 1 to 19 that are playing, without releasing them, and leaves the music in
     * slot 0 alone; the first exception ends the loop.
     */
    public final void stopAll() {
        if (!this.enabled) {
            return;
        }
        try {
            for (int i = 1; i < this.players.length; i++) {
                MediaPlayer mediaPlayer = this.players[i];
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    this.players[i].stop();
                }
            }
        } catch (Exception e) {
        }
    }
}
