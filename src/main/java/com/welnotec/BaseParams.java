/*
 * Base settings for rotation and mirrored display, inherited by parameter classes.
 */
package com.welnotec;

public class BaseParams {
    public int rotate_degree_ = 0;        // 旋转角度(0/90/180/270)
    public int restore_degree_ = 0;       // 是否恢复旋转角度
    public boolean fliped_show_ = false;  // 是否翻转显示, 该选项为UI显示层的操作，不会影响检测结果
}
