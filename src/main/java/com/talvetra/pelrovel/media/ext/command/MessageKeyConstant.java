/*
 * String ids that name Message commands; MessageDispatcher acts only on STOP_PUSH and SWITCH_PUSH,
 * matching them by string value.
 */
package com.talvetra.pelrovel.media.ext.command;

public interface MessageKeyConstant {
    /**
     * 停止推流
     */
    String STOP_PUSH = "stop_push";
    /**
     * 切换推流
     */
    String SWITCH_PUSH = "switch_push";
    String ERROR = "error";
    String TO_WEILA_PUSH = "to_weila_push";
    String TO_AGORA_PUSH = "to_agora_push";
    String TO_IJK_PUSH = "to_ijk_push";

}
