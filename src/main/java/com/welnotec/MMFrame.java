package com.welnotec;

/**
 * One camera frame handed to the face library: its pixels and layout.
 */
public class MMFrame {
    public int width_;
    public int height_;
    public int step_;
    public int format_;
    public int data_len_;
    public byte[] data_ptr_;
}
