/*
 * Enum whose constants carry the same codes as the first five RenderGeoDef element kinds; the
 * stored code is read only by toString, which puts a fixed label before it.
 */
package com.autonavi.indoor2d.sdk.rendergeodef;

public enum RenderType {
    NONE(-1),
    BUILDING(0),
    FLOOR(1),
    FUNCAREA(2),
    PUBPOINT(3);

    private int nCode;

    private RenderType(int _nCode) {
        this.nCode = _nCode;
    }

    @Override
    public String toString() {
        return "枚举渲染类型：" + String.valueOf(this.nCode);
    }
}
