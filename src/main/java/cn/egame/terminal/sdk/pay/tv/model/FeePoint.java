package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 计费点实体信息
 * 
 * @ClassName: FeePoint
 */
public class FeePoint {
	// 道具对应值，类似key键值
	public long toolsFlag;
	// 道具金额
	public int toolsMoney;
	// 短信计费时需要的短信金额
	public String smsMoney;
	// 道具代码
	public long toolsCode;
	// 道具名称
	public String toolsName;
	// 道具别名
	public String toolsAlias;

	/**
	 * 计费点实体信息构造函数
	 * 
	 * @param toolsFlag
	 *            道具对应值，类似key键值
	 * @param toolsMoney
	 *            道具金额
	 * @param toolsCode
	 *            道具代码
	 * @param toolsName
	 *            道具名称
	 * @param toolsAlias
	 *            道具别名
	 */
	public FeePoint(long toolsFlag, int toolsMoney, long toolsCode,
			String toolsName, String toolsAlias) {
		super();
		this.toolsFlag = toolsFlag;
		this.toolsMoney = toolsMoney;
		// Amounts below 10 get a leading zero so the SMS amount has at least two digits: 5 becomes
		// "05", while 12 stays "12".
		this.smsMoney = (toolsMoney < 10 ? "0" + String.valueOf(toolsMoney)
				: String.valueOf(toolsMoney));
		this.toolsCode = toolsCode;
		this.toolsName = toolsName;
		this.toolsAlias = toolsAlias;
	}

}
