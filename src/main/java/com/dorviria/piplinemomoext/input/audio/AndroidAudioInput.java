/*
 * Records audio for the pipeline through an AudioRecorderWrapper that exists only between start
 * and stop. start builds and prepares the recorder from the current MRRecordParameters, then sends
 * each captured frame through an inner listener to whatever frame callback is set. stop tears the
 * recorder down and clears that callback. A non-null recorder field is what marks the input as
 * running.
 */
package com.dorviria.piplinemomoext.input.audio;

import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.PipelineLog;

public class AndroidAudioInput implements IAudioCodecInput {

    AudioFrameAvailabelCallback frameCallback;

    private AudioRecorderWrapper audioRecorder = null;

    private boolean recording = false;
    
    
    private MRRecordParameters recordParameters;
    
    private MomoEventHandler.IMomoPostEvent eventHandler;

    private class myAudioFrameAvailabelListener  implements AudioInput.OnAudioFrameAvailabel{
        @Override
        public SavedFrames onAudioFrameAvailable(SavedFrames savedFrames) {
            // With no callback set, the incoming frames are handed back unchanged instead of being
            // dropped.
            if(frameCallback!=null){
                return frameCallback.onFrameAvailable(savedFrames);
            }
            return savedFrames;
        }
    }
    
    
    public AndroidAudioInput( MRRecordParameters recordParameters, MomoEventHandler.IMomoPostEvent eventHandler)
    {
        this.recordParameters=recordParameters;
        this.eventHandler=eventHandler;
    }
    
    /**
     * The parameters are read only in start, so a change reaches the recorder only on the next
     * start after a stop.
     */
    public void setRecordParameters(MRRecordParameters recordParameters)
    {
        this.recordParameters=recordParameters;
    }
    
    @Override
    public synchronized  void start() {
      
        // A second start without a stop does nothing, because the existing recorder is kept.
        if(audioRecorder==null)
        {
            PipelineLog.getInstance().log("pip->PIPLINE"," startAudioRecord");
            int sample_rate=recordParameters.audioSampleRate;
            int channelnum= recordParameters.audioChannelNum;
            int outchannelnum = recordParameters.audioOutChannelNum;
           
            int framefecord=2048;
            audioRecorder = new AudioRecorderWrapper(sample_rate, channelnum, framefecord);
            audioRecorder.setSampleRate(sample_rate);
            audioRecorder.setEventHandler(eventHandler);
            // When prepare fails, event 37120 is posted, but the listener is still attached and
            // start is still called.
            boolean ret=  audioRecorder.prepare("", sample_rate, 16, channelnum, framefecord);
            // report that the audio recorder could not be initialised
            if(eventHandler!=null&&ret==false)
                eventHandler.postObjectEvent(37120, 0,0, null);

            audioRecorder.setAudioFrameListener(new myAudioFrameAvailabelListener());
            //录制
            audioRecorder.start();
          
        }
    }



    @Override
    public synchronized void stop() {

        if(audioRecorder!=null)
        {
            PipelineLog.getInstance().log("pip->PIPLINE"," stopAudioRecord");
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder=null;
            // Because the callback is cleared here, a later start delivers frames to no consumer
            // until setFrameCallback is called again.
            frameCallback = null;

        }
    }


    @Override
    public void setFrameCallback(AudioFrameAvailabelCallback frameCallback) {
       this.frameCallback=frameCallback;
    }

    @Override
    public boolean isRunning() {
        // This reports only that a recorder exists, not whether its prepare succeeded.
        return audioRecorder!=null;
    }
    


    
}
