package com.autonavi.indoor2d.sdk.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 作为指定类型缓存字节流读取接口，实现此接口的数据类能将自身所包含的数据正确保存到缓存文件或从缓存文件读出
 */
public interface IIndoorCacheStream {
	/**
	 * 各实现类按照各自类型规则，将自身需要缓存的内容写入输出流
	 * @param oos
	 * @throws IOException
	 */
	public void toCacheFile(DataOutputStream oos) throws IOException;
	
	/**
	 * 各实现类按顺序通过输入流读出之前缓存的写入各数据进行实体内容的填充
	 * @param ois
	 * @throws IOException
	 */
	public void fromCacheFile(DataInputStream ois) throws IOException;
}
