package com.welnotec.facerecog4pet;

/**
 * The result of the pet face recognizer for a frame: 0 when a pet face was found.
 */
public class FaceRecog4PetInfo {
    public int ret_state_ = -1;
}
