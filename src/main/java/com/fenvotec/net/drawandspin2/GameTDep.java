/*
 * Tracks frame timing by measuring wall-clock milliseconds since a stored startTime, turning them
 * into seconds (deltaK) and into a frames-per-second count.
 */
package com.fenvotec.net.drawandspin2;

public class GameTDep {

	private long startTime;
	private long deltaTime;
	private float deltaK;
	private int fps;
    private int fpsCounter;
    private int fpsTime;

	public GameTDep(){
		this.startTime = 0;
		this.deltaTime = 0;
		this.deltaK = 0;
        this.fps = 0;
        this.fpsCounter = 0;
        this.fpsTime = 0;
	}
	
	/**
	 * Adds the elapsed ms to fpsTime and counts one frame; once more than 1000 ms have built up,
	 * fps takes the frame count and only the excess carries on, so fpsTime 1030 becomes 30.
	 * startTime is left unchanged here.
	 */
	public void CalcT(){
		deltaTime = System.currentTimeMillis()-startTime;
        deltaK = deltaTime*0.001f;
        fpsTime+=deltaTime;
        fpsCounter++;
        if(fpsTime>1000){
            fpsTime-=1000;
            fps = fpsCounter;
            fpsCounter=0;
        }
	}

    public long getDeltaTime(){
        return this.deltaTime;
    }

    public int getFps(){
        return this.fps;
    }

    /**
     * Unlike CalcT, this restarts the clock, so each call measures the gap since the previous one;
     * a 16 ms gap gives deltaK 0.016.
     */
    public void calcDeltaK(){
        deltaTime = System.currentTimeMillis()-startTime;
        startTime = System.currentTimeMillis();
        deltaK = deltaTime / 1000f;
    }

    public float getDeltaK(){
        return deltaK;
    }
	
	public void StartTime(){
        startTime = System.currentTimeMillis();
	}

}
