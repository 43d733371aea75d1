/*
 * Turns one building's byte array into a Building tree by reading a ByteBuffer strictly from front
 * to back. parseData reads the building fields, passes each floor to readFloor, and then checks
 * two optional sections with readHeaderV2 before calling readModel and readClassfy. Every count
 * read from the data drives a loop that consumes exactly that many records. The buffer position is
 * the only shared state, so a single miscount shifts every later field. ByteBuffer's default
 * big-endian order matches the layout, and running out of bytes throws BufferUnderflowException.
 */
package com.autonavi.indoor2d.sdk.binary;

import com.autonavi.indoor2d.sdk.binary.v2.FloorModel;
import com.autonavi.indoor2d.sdk.binary.v2.HeaderV2;
import com.autonavi.indoor2d.sdk.binary.v2.LineModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.Model;
import com.autonavi.indoor2d.sdk.binary.v2.ModelFloorInfo;
import com.autonavi.indoor2d.sdk.binary.v2.ModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.PointModel;
import com.autonavi.indoor2d.sdk.binary.v2.ShopModel;
import com.autonavi.indoor2d.sdk.binary.v3.Classfy;
import com.autonavi.indoor2d.sdk.binary.v3.ClassfyInfo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 建筑二进制数据解析。数据布局（数值为大端）：
 * <pre>
 * int32   : 4 字节整数        byte : 1 字节
 * point   : 两个 float32：经度方向 x，纬度方向 y
 * str     : 2 字节长度 + UTF-8 字节
 * fix(n)  : n 字节 UTF-8，不足补 0
 *
 * Building  : int32 版本号
 *             str PID, str CpId, str 中文名, str 英文名, str 建筑类型
 *             point 建筑中心（经纬度，度）, int32 默认楼层
 *             byte 全景, byte 定位, byte 导航, int32 楼层数 F, int32 轮廓点数 N
 *             N × point 建筑轮廓
 *             F × int32 楼层号, F × str 楼层 NONA, F × str 楼层显示名
 *             F × Floor, 模型部分, 分类部分
 * Floor     : int32 楼层号, str 类型码
 *             int32 店铺数 S, int32 公共设施数 P, int32 连通设施数 C, int32 轮廓数 A
 *             S × Shop, P × PubCon, C × PubCon, A × (int32 点数 n, n × point)
 * Shop      : str CpId, str PID, str 名称, str 类型码, str 业态类型, str 品牌图标 ID
 *             int32 标注角度, int32 标注宽, int32 标注高, int32 最大半径, point 标注锚点
 *             int32 轮廓点数 n, n × point
 * PubCon    : str CpId, str PID, str 名称, str 类型码, str 业态类型, point 位置
 *
 * 模型部分  : HeaderV2（int32 数据长度, int32 保留长度, 保留字节）；数据长度为 0 时无此部分
 *             int32 模型数 M, int32 模型楼层数 K, M × str 模型名, K × 楼层模型
 * 楼层模型  : int32 楼层号, int32 点模型数, int32 线模型数, int32 店铺模型数
 *             点模型   : fix(24) CpId, fix(128) 信息, byte 模型序号, byte 关联楼层, point
 *             线模型   : fix(24) CpId, fix(128) 信息, str 名称, byte 模型序号, byte 关联楼层,
 *                        int32 样式, point 标注中心, int32 点数 n, n × point
 *             店铺模型 : fix(24) CpId, fix(128) 信息, byte 模型序号, int32 样式
 * 分类部分  : HeaderV2（同上）；int32 店铺分类数, int32 设施分类数,
 *             每个分类 fix(8) 类型, fix(16) 名称
 * </pre>
 * 建筑中心以外的坐标都是相对建筑中心的微度偏移；店铺标注的宽、高、半径为毫米，锚点为千分之一微度。
 * 数据提前结束时抛出异常。
 */
public class IndoorParser {

	public static Building parseData(byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data);
		BuildingHeader header = new BuildingHeader(buf.getInt());
		// Java evaluates constructor arguments from left to right, so these nested reads consume
		// the fields in exactly the layout's order. Reordering the arguments would reorder the
		// reads.
		BuildingInfo info = new BuildingInfo(readString(buf), readString(buf), readString(buf),
				readString(buf), readString(buf), readPoint(buf), buf.getInt(),
				buf.get(), buf.get(), buf.get(), buf.getInt(), buf.getInt());
		// The outline count comes from the info just built; for example, a count of 4 consumes 4 ×
		// 8 = 32 bytes.
		List<OffsetPoint> outline = readPoints(buf, info.getGeoPointsNum());
		int floorNum = info.getFloorNum();
		List<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < floorNum; i++) {
			indexList.add(buf.getInt());
		}
		// Floor numbers, NONA strings and display names come as three separate runs of F entries
		// each, not interleaved per floor.
		List<String> nonaList = readStrings(buf, floorNum);
		List<String> nameList = readStrings(buf, floorNum);
		List<Floor> floorList = new ArrayList<Floor>();
		for (int i = 0; i < floorNum; i++) {
			floorList.add(readFloor(buf));
		}
		// The model header is always read, and the classification header always follows it. When a
		// data length is 0, that section is null and no body is read, but its header and reserve
		// bytes are still consumed.
		Model model = readHeaderV2(buf) ? readModel(buf) : null;
		Classfy classfy = readHeaderV2(buf) ? readClassfy(buf) : null;
		return new Building(header, info, outline, indexList, nonaList, nameList, floorList, model, classfy);
	}

	private static Floor readFloor(ByteBuffer buf) {
		// Same left-to-right reading: the floor number, the type code, then the four counts.
		FloorInfo info = new FloorInfo(buf.getInt(), readString(buf), buf.getInt(), buf.getInt(),
				buf.getInt(), buf.getInt());
		List<Shop> shops = new ArrayList<Shop>();
		for (int i = 0; i < info.getShopNum(); i++) {
			// ShopInfo's last argument, the outline point count, is read after the ShopFont
			// fields. It sits at the end of the shop record, just before the points it counts.
			ShopInfo shopInfo = new ShopInfo(readString(buf), readString(buf), readString(buf),
					readString(buf), readString(buf), readString(buf),
					new ShopFont(buf.getInt(), buf.getInt(), buf.getInt(), buf.getInt(), readPoint(buf)),
					buf.getInt());
			shops.add(new Shop(shopInfo, readPoints(buf, shopInfo.getGeoPointsNum())));
		}
		// Public facilities are read in full before connecting facilities, matching their order in
		// the record.
		List<PubCon> pubs = readPubCons(buf, info.getPubNum());
		List<PubCon> cons = readPubCons(buf, info.getConNum());
		List<FloorParts> parts = new ArrayList<FloorParts>();
		for (int i = 0; i < info.getFloorAreaNum(); i++) {
			// Each outline part carries its own point count right before its points.
			int count = buf.getInt();
			parts.add(new FloorParts(count, readPoints(buf, count)));
		}
		return new Floor(info, shops, pubs, cons, parts);
	}

	private static List<PubCon> readPubCons(ByteBuffer buf, int count) {
		List<PubCon> list = new ArrayList<PubCon>();
		for (int i = 0; i < count; i++) {
			list.add(new PubCon(readString(buf), readString(buf), readString(buf),
					readString(buf), readString(buf), readPoint(buf)));
		}
		return list;
	}

	/**
	 * 读出 HeaderV2 并跳过保留字节；数据长度不为 0 时该部分存在
	 */
	private static boolean readHeaderV2(ByteBuffer buf) {
		// Reads the data length and then the reserve length, and skips the reserve by moving the
		// position; a reserve length of 8, for example, moves it 8 bytes forward. A target
		// position past the limit makes ByteBuffer.position throw IllegalArgumentException.
		HeaderV2 header = new HeaderV2(buf.getInt(), buf.getInt());
		buf.position(buf.position() + header.getReserveLength());
		return header.getDataLength() != 0;
	}

	private static Model readModel(ByteBuffer buf) {
		ModelInfo info = new ModelInfo(buf.getInt(), buf.getInt());
		// The model names come as one run of strings before any floor entries.
		List<String> names = readStrings(buf, info.getModelCount());
		List<FloorModel> floors = new ArrayList<FloorModel>();
		for (int i = 0; i < info.getModelFLoorCount(); i++) {
			ModelFloorInfo floorInfo = new ModelFloorInfo(buf.getInt(), buf.getInt(), buf.getInt(), buf.getInt());
			List<PointModel> points = new ArrayList<PointModel>();
			for (int j = 0; j < floorInfo.getPointModeNum(); j++) {
				// Two fixed-width strings, then the model index and linked-floor bytes, then one
				// point.
				points.add(new PointModel(readFixed(buf, PointModel.POINT_CPID_LENGTH),
						readFixed(buf, PointModel.POINT_INFO_LENGTH), buf.get(), buf.get(), readPoint(buf)));
			}
			List<LineModel> lines = new ArrayList<LineModel>();
			for (int j = 0; j < floorInfo.getLineModeNum(); j++) {
				// The line info ends with its point count, which then drives readPoints for the
				// polyline that follows.
				LineModelInfo lineInfo = new LineModelInfo(readFixed(buf, LineModelInfo.LINE_CPID_LENGTH),
						readFixed(buf, LineModelInfo.LINE_INFO_LENGTH), readString(buf), buf.get(),
						buf.get(), buf.getInt(), readPoint(buf), buf.getInt());
				// Each LineModel gets a list holding exactly one info.
				List<LineModelInfo> infoList = new ArrayList<LineModelInfo>();
				infoList.add(lineInfo);
				lines.add(new LineModel(infoList, readPoints(buf, lineInfo.getLinePointNum())));
			}
			List<ShopModel> shops = new ArrayList<ShopModel>();
			for (int j = 0; j < floorInfo.getShopModelNum(); j++) {
				// Shop models read the same two fixed widths as point models, followed by one byte
				// and one int32.
				shops.add(new ShopModel(readFixed(buf, PointModel.POINT_CPID_LENGTH),
						readFixed(buf, PointModel.POINT_INFO_LENGTH), buf.get(), buf.getInt()));
			}
			floors.add(new FloorModel(floorInfo, points, lines, shops));
		}
		return new Model(info, names, floors);
	}

	private static Classfy readClassfy(ByteBuffer buf) {
		int shopNum = buf.getInt();
		int pubNum = buf.getInt();
		// Shop categories are read in full before facility categories, each sized by its own
		// count.
		return new Classfy(readClassfyInfos(buf, shopNum), readClassfyInfos(buf, pubNum));
	}

	private static List<ClassfyInfo> readClassfyInfos(ByteBuffer buf, int count) {
		List<ClassfyInfo> list = new ArrayList<ClassfyInfo>();
		for (int i = 0; i < count; i++) {
			list.add(new ClassfyInfo(readFixed(buf, ClassfyInfo.CLASSFY_TYPE_LENGTH),
					readFixed(buf, ClassfyInfo.CLASSFY_NAME_LENGTH)));
		}
		return list;
	}

	private static OffsetPoint readPoint(ByteBuffer buf) {
		// The x value, in the longitude direction, is read before y.
		return new OffsetPoint(buf.getFloat(), buf.getFloat());
	}

	private static List<OffsetPoint> readPoints(ByteBuffer buf, int count) {
		List<OffsetPoint> list = new ArrayList<OffsetPoint>();
		for (int i = 0; i < count; i++) {
			list.add(readPoint(buf));
		}
		return list;
	}

	private static String readString(ByteBuffer buf) {
		// The length is an unsigned 16-bit value. Masking with 0xffff turns a raw short of -1 into
		// 65535, so lengths up to 65535 bytes work and the array size is never negative.
		byte[] bytes = new byte[buf.getShort() & 0xffff];
		buf.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static List<String> readStrings(ByteBuffer buf, int count) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(readString(buf));
		}
		return list;
	}

	/**
	 * Always consumes the full width, so the position stays aligned, and then cuts the text at the
	 * first zero byte. For example, "abc" followed by 21 zeros in a 24-byte field gives "abc"; a
	 * field with no zero byte keeps all its bytes.
	 */
	private static String readFixed(ByteBuffer buf, int length) {
		byte[] bytes = new byte[length];
		buf.get(bytes);
		int end = 0;
		while (end < length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}
}
