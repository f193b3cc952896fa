/*
 * Picks the pipeline a push goes through. AGORA and WEILA get the matching link pipeline from the
 * register, and any other type gets the register's plain pusher pipeline. Both arguments must be
 * non-null.
 */
package com.talvetra.pelrovel.media.ext.factory;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.trello.rxlifecycle2.internal.Preconditions;

public class PusherPipelineFactory {

    public IPusherPipeline createPipeline(TypeConstant.PusherType pusherType, MomoPipelineModuleRegister register){
        Preconditions.checkNotNull(pusherType, "pusherType == null");
        Preconditions.checkNotNull(register, "register == null");
        IPusherPipeline pusherPipeline = null;
        switch (pusherType){
            case AGORA:
                pusherPipeline = register.getLinkPipeline(MomoPipelineModuleRegister.LinkType.AGORALINK);
                break;
            case WEILA:
                pusherPipeline = register.getLinkPipeline(MomoPipelineModuleRegister.LinkType.WEILALINK);
                break;
            default:
                // Covers every type except AGORA and WEILA.
                pusherPipeline = register.getPusherPipeline() ;
                break;
        }
        return pusherPipeline;
    }
}
