// Stand-in for io.flutter.plugin.common.StandardMessageCodec (Flutter embedding). Messages pass in-process
// as objects, so there is nothing to encode: the codec only names itself where a factory asks for one.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
