/*
 * Wraps one MMFrame and writes its public size, step, format, length and data fields. Setters act
 * on whichever frame is current, so after setFrame they modify the supplied object. setDataPtr
 * stores the array reference without copying it.
 */
package com.core.glcore.cv;

import com.welnotec.MMFrame;

public class MMFrameInfo
{
    MMFrame frame;

    public MMFrameInfo()
    {
        frame = new MMFrame();
    }

    public MMFrame getFrame()
    {
        return frame;
    }

    public void setFrame(MMFrame frame)
    {
        this.frame = frame;
    }

    public void setWidth(int width)
    {
        frame.width_ = width;
    }

    public void setHeight(int height)
    {
        frame.height_ = height;
    }

    public int getWidth()
    {
        return frame.width_;
    }

    public int getHeight()
    {
        return frame.height_;
    }

    public void setStep(int step)
    {
        frame.step_ = step;
    }

    public void setFormat(int format)
    {
        frame.format_ = format;
    }

    public void setDataLen(int dataLen)
    {
        frame.data_len_ = dataLen;
    }

    public void setDataPtr(byte[] dataPtr)
    {
        frame.data_ptr_ = dataPtr;
    }

    public byte[] getDataPtr()
    {
        return frame.data_ptr_;
    }

    /** Short name of getDataPtr. */
    public byte[] d()
    {
        // Returns the same array as getDataPtr.
        return getDataPtr();
    }
}
