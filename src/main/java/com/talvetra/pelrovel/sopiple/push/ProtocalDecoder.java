/*
 * Splits the inbound byte stream into SoPiplePkg objects. Each package starts with an int total
 * that covers header and body, then the rest of a fixed header holding a type byte at TYPE_OFFSET,
 * then the body. MINA's cumulative decoder keeps unread bytes between calls, and it calls doDecode
 * again while the method returns true and data remains.
 */
package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 对于一个消息包的处理，需要先mark {@link org.apache.mina.core.buffer.IoBuffer#mark()}，
 * 内容不完整时reset，等待后续数据
 */
public class ProtocalDecoder extends CumulativeProtocolDecoder {
    private Charset charset;

    public ProtocalDecoder(Charset charset) {
        this.charset = charset;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        //解析出total，然后等到所有包到来再调用下一个filter
        int packHeadLenth = SoPiplePkg.HEADER_SIZE;
        //总长度不小于包头，可能部分或首部分包已经到
        if (in.remaining()>= packHeadLenth) {
            // A package of exactly header size (a pong) is decoded at once. The mark lets an
            // incomplete package be rewound. Positions count from the package's start: a buffer
            // may hold several packages.
            int start = in.position();
            in.mark();
            int len = in.getInt();
            in.position(start + packHeadLenth);
            L.log("package notenough  left=" + in.remaining() + " len=" + len + " packHeadLenth:"+packHeadLenth + " -->"+in);
            // A total below the header size or above 1000 is not trusted, so every byte left in
            // the buffer is dropped by moving to the limit; returning true with nothing remaining
            // ends this round.
            if (len < packHeadLenth || len > 1000) { // 根据包头长度来判断
                in.position(in.limit());
                return true;
            }


            //接收到多个包，当前包不是完整包，等待后面的，用于下次调用
            if (in.remaining() < len - packHeadLenth) {
                L.log("内容不够，等待接受");
                in.reset();
                return false;
            } else {
                L.log("内容足够，准备操作");
                in.reset(); //reset 起始点，重新读
                //读整个内容
                int type = in.get(start + SoPiplePkg.TYPE_OFFSET);
                in.position(start + packHeadLenth);
                byte[] body = new byte[len - packHeadLenth];
                in.get(body,0, len - packHeadLenth);

                SoPiplePkg pkg = new SoPiplePkg();
                pkg.setTotal(len);
                pkg.setType(type);
                pkg.setBody(body);


                out.write(pkg);
                if (in.remaining() > 0) {//还有剩余数据，如果不返回true 则等待了。
                    return true;
                }
            }
        }

        return false;//没有更多可解析的数据，剩余数据由父类缓存
    }

}
