/*
 * Holds the details of an opened desk: store, desk and desk type, staff id and name, a sales man
 * given both as a name and as an id, order number, head count, member id with level name, and an
 * arrival time string. Every accessor reads or writes one field, with no derived values and no
 * validation.
 */
package cn.raldaro.lib.model.ViewModel.desk;

public class OpenDeskResult {
	
	/**
	 * Store id; reads 0 until setStoreId is called.
	 */
	private long storeId;
	/**
	 * 桌台编号
	 */
	private long deskId;
	/**
	 * 桌台名称
	 */
	private String deskName;
	/**
	 * 桌台类型编号
	 */
	private long deskTypeId;		
	/**
	 * 桌台类型名称
	 */
	private String deskTypeName;
	/**
	 * 服务员编号
	 */
	private long staffId;
	/**
	 * 服务员名称
	 */
	private String staffName;
	/**
	 * 服务员推荐人
	 */
	private String salesMan;	
	/**
	 * 订单编号
	 */
	private String orderNo;	
	/**
	 * 人数
	 */
	private int peopleNum;
	/**
	 * 服务员推荐人编号
	 */
	private long salesManId;
	/**
	 * 会员编号
	 */
	private long memberId;
	
	/**
	 * 会员级别名称
	 */
	private String levelName;

	/**
	 * 到店时间
	 */
	private String arrivalTimes;
	
	public void setStoreId(long storeId){
		this.storeId = storeId;
	}
	
	public long getStoreId(){
		return storeId;
	}
		
	public void setStaffId(long staffId) {
		this.staffId = staffId;
	}
	
	public long getStaffId(){
		return staffId;
	}
	
	/**
	 * StaffName and staffId are stored separately, so changing one leaves the other as it was.
	 */
	public String getStaffName() {
		return staffName;
	}
	
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public long getDeskTypeId() {
		return deskTypeId;
	}

	public void setDeskTypeId(long deskTypeId) {
		this.deskTypeId = deskTypeId;
	}

	public String getDeskName() {
		return deskName;
	}

	public String getDeskTypeName() {
		return deskTypeName;
	}
	
	public void setDeskId(long deskId){
		this.deskId = deskId;
	}

	
	public long getDeskId(){
		return deskId;
	}
	
	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public void setDeskTypeName(String deskTypeName) {
		this.deskTypeName = deskTypeName;
	}

	/**
	 * The name in salesMan and the number in salesManId are not kept in step here; each changes
	 * only through its own setter.
	 */
	public String getSalesMan() {
		return salesMan;
	}

	public void setSalesMan(String salesMan) {
		this.salesMan = salesMan;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	
	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	/**
	 * Int head count, stored without range checks.
	 */
	public int getPeopleNum(){
		return peopleNum;
	}

	public void setSalesManId(long salesManId){
		this.salesManId = salesManId;
	}

	public long getSalesManId() {
		return salesManId;
	}

	/**
	 * 0 until setMemberId is called, and levelName stays null unless it is set on its own.
	 */
	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * The arrival time is kept as a raw String; no parsing or format check happens here.
	 */
	public String getArrivalTimes() {
		return arrivalTimes;
	}

	public void setArrivalTimes(String arrivalTimes) {
		this.arrivalTimes = arrivalTimes;
	}

}
