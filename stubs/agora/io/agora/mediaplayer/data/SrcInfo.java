// Stand-in for the Agora SDK's io.agora.mediaplayer.data.SrcInfo (the SDK is not served): one bitrate of
// a source. The stand-in player plays one and reports none.
package io.agora.mediaplayer.data;

public class SrcInfo {
    public String name;
}
