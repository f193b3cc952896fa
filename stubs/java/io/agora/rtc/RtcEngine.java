// Stand-in for the old Agora voice/video SDK's RtcEngine (io.agora.rtc; the served Agora artefacts
// are either empty of classes or carry the newer io.agora.rtc2 API). Callers only hand it around.
package io.agora.rtc;

public abstract class RtcEngine {
}
