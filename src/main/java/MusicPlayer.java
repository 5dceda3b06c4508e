import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** music player, also plays short MIDI sound effects */
public final class MusicPlayer implements Runnable 
{
	/** thread that plays stuff */
	private static Thread thread;
	
	private static boolean running;
	
	/** player thread singleton */
	private static MusicPlayer instance;
	
	/** sound volume level (0..5) */
	public static int volume;
	
	/** sound effect tracks */
	private static Player[] tracks;
	/** current music player */
	private static Player current;
	/** track to be played */
	private static volatile int track = -1;
	
	/**
	 * Loads both effect players and starts the polling thread only once. A load failure is
	 * printed, the rest still runs, and that track stays null.
	 */
	public static void init()
	{
		if (instance == null)
		{
			tracks = new Player[2];
			try
			{
				tracks[0] = Manager.createPlayer("".getClass().getResourceAsStream("/put.mid"), "audio/midi");
				tracks[0].prefetch();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
			try
			{
				tracks[1] = Manager.createPlayer("".getClass().getResourceAsStream("/score.mid"), "audio/midi");
				tracks[1].prefetch();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}			
			instance = new MusicPlayer();
			running = true;
			thread = new Thread(instance);
			thread.start();
		}			
	}
	
	/** set sound effect track to play */
	public static synchronized void queueTrack(int i)
	{
		// The effect starts on the player thread within about 50 ms. A second call before then
		// replaces the first.
		track = i;
	}

	public static void pause()
	{
		if (current != null && current.getState() == Player.STARTED)
		{
			try
			{
				current.stop();
			}
			catch (MediaException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void resume()
	{
		try 
		{
			if (current != null && current.getState() != Player.CLOSED)
			{
				// At volume 0 the music stays stopped.
				if (volume <= 0) return; 
				current.start();
			}
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void release()
	{		
		if (current != null)
		{
			if (current.getState() == Player.STARTED)
			{
	    		try
	    		{
	    			current.stop();
	    		}
	    		catch (MediaException e)
	    		{
	    			e.printStackTrace();
	    		}
			}
			// The closed player stays referenced, so pause, resume and setVolume check its state
			// rather than null.
			current.close();
		}
	}
	
	/** start immediate play of a MIDI music track */ 
	public static void play(String name)
	{
		release();

		try
		{
			current = Manager.createPlayer("".getClass().getResourceAsStream(name), "audio/midi");
			// -1 loops the music until it is stopped.
			current.setLoopCount(-1);
            // At volume 0 the player is created but not started. setVolume starts it once the
            // volume is raised.
            if (volume <= 0) return;
            current.start();
            VolumeControl vc = (VolumeControl) current.getControl("VolumeControl");
            vc.setLevel(volume * 20);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

    /** set sound volume */
    public static void setVolume(int vol)
    {
    	if (current != null && current.getState() != Player.CLOSED)
    	{
    		try
    		{
		        if (vol > 0) 
		        {
		      		  current.start();
		              VolumeControl vc = (VolumeControl) current.getControl("VolumeControl");
		              // Levels 0..5 map to 0..100 in steps of 20: volume 3 gives 60.
		              vc.setLevel(vol * 20); // volume scale is 0..100
		        }
		        else
		        {
		        	current.stop();
		        }
    		}
    		catch (MediaException e)
    		{
    			e.printStackTrace();
    		}
    	}
    	// Stored even with no player, so the next play uses it.
    	volume = vol;
    }

	public void run()
	{
		while (running)
		{
			// if track >= 0, start playing
			int playing = track;
			if (playing > -1 && playing < tracks.length)
			{
	    		try
	    		{
		    		// At volume 0, or when the effect failed to load, the queued effect is dropped
		    		// without playing.
		    		if (volume > 0 && tracks[playing] != null)
		    		{
		    			VolumeControl vc = (VolumeControl) tracks[playing].getControl("VolumeControl");
		    			vc.setLevel(volume * 20);
		    			// Rewinds so a repeated effect plays from its start.
		    			tracks[playing].setMediaTime(0);
		    			tracks[playing].start();
		    		}
					// A MediaException skips this line and leaves the track queued, so the next
					// poll tries again. An effect queued meanwhile stays queued.
					synchronized (MusicPlayer.class)
					{
						if (track == playing)
							track = -1;
					}
	    		}
	    		catch (MediaException e) {}
			}
			try 
			{
				Thread.sleep(50);				
			} 
			catch (InterruptedException e) {}
		}
	}
}
