/*
 * Holds two int lengths, one for a data section and one for its reserved part, which callers read
 * and set through plain accessors that do no checking.
 */
package com.autonavi.indoor2d.sdk.binary.v2;

public class HeaderV2
{
	private int     mDataLength;     // 数据段长度：	
    private int     mReserveLength;  // 数据段保留字段长度；

    public HeaderV2(int datalength, int reservelength) {
        this.mDataLength = datalength;
        this.mReserveLength = reservelength;
    }

    /**
     * Leaves both lengths at 0 until the setters or the other constructor fill them.
     */
    public HeaderV2() 
    {
	}



	public int getDataLength() {
        return mDataLength;
    }

    public void setDataLength(int dataLength) {
        this.mDataLength = dataLength;
    }

    public int getReserveLength() {
        return mReserveLength;
    }

    public void setReserveLength(int reserveLength) {
        this.mReserveLength = reserveLength;
    }
}
