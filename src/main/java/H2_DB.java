/*
 * Keeps a file-based H2 database with a patient table and a record table that points to it by UID.
 * The constructor loads the driver, connects and creates both tables if absent, and only then sets
 * the flag isConnected reports, so callers check it before any query. Queries return fixed-size
 * string grids whose unused rows stay null. Writes return true or false and print the error text.
 * Each instance owns one connection until quit closes it, and the main window opens a new instance
 * per action and quits it afterwards.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

class H2_DB {
	/**
	 * The path is relative to the working directory, so the database lives in a data folder beside
	 * wherever the program is started.
	 */
	private String URL = "jdbc:h2:file:./data/databases";
    private String USER = "root";
    private String PW = "000000";
    private Connection connection = null;
    private Statement statement = null;
    /**
     * Becomes true only after the connection opens and both tables exist; a failure at any step
     * leaves it false.
     */
    private boolean connected = false;
    
    public H2_DB() {
        try
        {
            // If the driver class is missing, the error is printed and the constructor still goes
            // on to try the connection below.
            Class.forName("org.h2.Driver");// 加载驱动
        }
        catch (ClassNotFoundException e)
        {
            connected = false;
            System.out.println("找不到类"+e.toString());
        }
        try{  
            connection = DriverManager.getConnection(URL, USER, PW);  
            statement = connection.createStatement();//用于产生语句  
            // patient comes first because record declares a foreign key on UID pointing to it, so
            // a record row can only name an existing patient UID; a record's key is UID, DATE and
            // TIME together.
            String[] sql = { 
            		"CREATE TABLE IF NOT EXISTS `patient` (" +
            		"`UID` varchar(32) NOT NULL, `NAME` varchar(16) NOT NULL, `SEX` int(1) DEFAULT NULL, " +
            		"`BIRTH` date DEFAULT NULL, `PHONE` varchar(11) DEFAULT NULL, `ADDR` varchar(64) DEFAULT NULL, " +
            		"`HEIGHT` double DEFAULT NULL, `WEIGHT` double DEFAULT NULL, `SMOKE` int(1) DEFAULT NULL, " +
            		"`LASTDAY` date DEFAULT NULL, PRIMARY KEY (`UID`) )" +
            		" ENGINE=InnoDB DEFAULT CHARSET=utf8;", 
            		
            		"CREATE TABLE IF NOT EXISTS `record` " +
            		"(`UID` varchar(32) NOT NULL, `DATE` date NOT NULL, `TIME` time NOT NULL, `TAKETIME` date NOT NULL, " +
            		"`ID` int(11) DEFAULT NULL, `SBP` int(11) DEFAULT NULL, `ABP` int(11) DEFAULT NULL, `DBP` int(11) DEFAULT NULL, " +
            		"`HR` int(11) DEFAULT NULL, `COMMENT` varchar(64) DEFAULT NULL, PRIMARY KEY (`UID`,`DATE`,`TIME`), " +
            		"CONSTRAINT `record_ibfk_1` FOREIGN KEY (`UID`) REFERENCES `patient` (`UID`) ) " +
            		"ENGINE=InnoDB DEFAULT CHARSET=utf8;"
            };
            
            // 要提交的SQL语句用\r\n分开
            statement.execute(String.join("\r\n", sql));
            
            connected = true;
        }
        catch (SQLException e){  
    		connected = false;
            System.out.println("连接失败"+e.toString());   
        }   	
    }

    public boolean isConnected() {
    	return connected;
    }
    
    /**
     * Finds patients whose given column contains id anywhere, since id is wrapped in % wildcards:
     * id "12" matches UID "A123". The column name is spliced into the SQL text, so it must be a
     * real patient column. Slots are 0 UID, 1 NAME, 2 BIRTH as yyyyMMdd, 3 LASTDAY, 4 PHONE, 5
     * ADDR, 6 HEIGHT, 7 WEIGHT, 8 SMOKE, 9 SEX; at most 16 rows are read.
     */
    public String[][] QueryList(String column, String id) {      
    	String[][] data = new String[16][10];
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
        
    	try {
    		String[] sql = {"SELECT * FROM `patient` WHERE ", column," LIKE ?"};
            String sqlString = String.join("",sql);
            PreparedStatement ps = connection.prepareStatement(sqlString);
            ps.setString(1, "%" + id + "%");
            ResultSet resultSet = ps.executeQuery();
            
            for(int i = 0; i <= 15 && resultSet.next(); i++){  
            	data[i][0] = resultSet.getString("UID");
            	
            	data[i][1] = resultSet.getString("NAME");            	
            	// getInt and getDouble return zero for SQL NULL, so a missing value reads as "0"
            	// or "0.0" rather than null.
            	data[i][9] = String.valueOf(resultSet.getInt("SEX"));
            	
            	data[i][2] = sd.format(resultSet.getDate("BIRTH"));
            	
            	data[i][4] = resultSet.getString("PHONE");
            	data[i][5] = resultSet.getString("ADDR");
            	data[i][6] = String.valueOf(resultSet.getDouble("HEIGHT"));
            	data[i][7] = String.valueOf(resultSet.getDouble("WEIGHT"));
            	data[i][8] = String.valueOf(resultSet.getInt("SMOKE"));
            	
            	// LASTDAY may be NULL, which is shown as an empty string; a present value prints
            	// as yyyy-mm-dd.
            	Object t = resultSet.getDate("LASTDAY");
            	data[i][3] = (t != null)? t.toString() : "";
            	
	        }
        }  
        catch(SQLException e){  
            System.out.println("查询失败"+e.toString());
        }
		return data;
    }
	
    
	/**
	 * Loads one patient's records for one TAKETIME as ID, DATE, TIME, SBP, ABP, DBP, HR, COMMENT,
	 * the column order of the main window's table. id goes to LIKE without wildcards, so it
	 * matches the UID exactly unless it holds % or _. At most 120 rows are filled, matching the
	 * table model's row count.
	 */
	public String[][] QueryTable(String id, String date) {
		String[][] data = new String[120][8];
		
    	try {
    		String[] sql = {"SELECT * FROM `record` WHERE UID LIKE ?",
    							" AND TAKETIME = ?"};
            String sqlString = String.join("",sql);
            PreparedStatement ps = connection.prepareStatement(sqlString);
            ps.setString(1, id);
            ps.setString(2, date);
            ResultSet resultSet = ps.executeQuery();
            
            int i = 0;
            while(resultSet.next() && i < 120 ){
            	// getString keeps a NULL ID as null, which the main window treats as an unnumbered
            	// record; getInt would have made it 0.
            	data[i][0] = resultSet.getString("ID");
            	data[i][1] = resultSet.getDate("DATE").toString();
            	data[i][2] = resultSet.getTime("TIME").toString();
            	data[i][3] = String.valueOf(resultSet.getInt("SBP"));
            	data[i][4] = String.valueOf(resultSet.getInt("ABP"));
            	data[i][5] = String.valueOf(resultSet.getInt("DBP"));
            	data[i][6] = String.valueOf(resultSet.getInt("HR"));
            	data[i][7] = resultSet.getString("COMMENT");
            	i++;
            }	
        }
        catch(SQLException e){  
            System.out.println("查询失败"+e.toString());
        }
		return data;
	}
	
    /**
     * Lists one patient's distinct TAKETIME values, newest first, each with COUNT(ID), which skips
     * NULL IDs: three records on one TAKETIME, one unnumbered, give "2". Only the first 32 groups
     * are kept.
     */
    public String[][] QueryDate(String id) {
    	String[][] data = new String[32][2];
        try{
        	String[] sql = {"SELECT TAKETIME,COUNT(ID) FROM `record` WHERE UID = ?"," GROUP BY TAKETIME ORDER BY TAKETIME DESC"};
            PreparedStatement ps = connection.prepareStatement(String.join("",sql));
            ps.setString(1, id);
            ResultSet resultSet = ps.executeQuery();
            
            for(int i = 0; resultSet.next() && i <= 31; i++){
            	data[i][0] = resultSet.getDate(1).toString();
            	data[i][1] = String.valueOf(resultSet.getInt(2));
	        }           
        }
        catch(SQLException e){
            System.out.println("查询失败"+e.toString());
        }
        return data;
    }

	
	/**
	 * Adds a patient from form text. birth must be yyyyMMdd and is rewritten as yyyy-MM-dd before
	 * binding; sex and s are pasted in as integer text and LASTDAY starts NULL. A bad date returns
	 * false before the database is touched, and a duplicate UID breaks the primary key and also
	 * returns false.
	 */
	public boolean insert_patient(String id, String name, int sex, 
			String birth,String phone,String addr, String h, String w, int s) {
		try{
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Strict parsing must be set before parse: lenient mode would roll "19901301" into the
            // next year instead of throwing.
            sd.setLenient(false);
            birth = df.format(sd.parse(birth));
            
        	String[] sql = {"INSERT INTO PATIENT VALUES(?,?,",
        			String.valueOf(sex),",?,?,?,?,?,",String.valueOf(s),",null)"};
            String sqlString = String.join("",sql);
            PreparedStatement ps = connection.prepareStatement(sqlString);
            ps.setString(1, id);
            ps.setString(2, name);
            ps.setString(3, birth);
            bindLiteral(ps, 4, phone);
            bindLiteral(ps, 5, addr);
            bindLiteral(ps, 6, h);
            bindLiteral(ps, 7, w);
            ps.execute();
        }
        catch(SQLException e){
        	System.out.println("插入失败"+e.toString());
        	return false;
        }  
        catch(ParseException e){
        	System.out.println("参数错误");
        	return false;
        }

    	return true;
	}
	
	/**
	 * Rewrites every column but UID for patients whose UID matches id through LIKE, with the same
	 * birth check and bindLiteral handling as insert_patient. The update count is not read, so it
	 * returns true even when no row matched.
	 */
	public boolean set(String id,String name,int sex,String birth,String phone,
			String addr, String h, String w,int s) {
		try{
            SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            sd.setLenient(false);
            birth = df.format(sd.parse(birth));
        	String[] sql = {"UPDATE patient SET(NAME,SEX,BIRTH,PHONE,ADDR,HEIGHT," +
        			"WEIGHT,SMOKE)=(?,",String.valueOf(sex),",?,?,?,?,?,",String.valueOf(s),
        			") WHERE UID LIKE ?"};
            String sqlString = String.join("",sql);
            PreparedStatement ps = connection.prepareStatement(sqlString);
            ps.setString(1, name);
            ps.setString(2, birth);
            bindLiteral(ps, 3, phone);
            bindLiteral(ps, 4, addr);
            bindLiteral(ps, 5, h);
            bindLiteral(ps, 6, w);
            ps.setString(7, id);
            ps.execute();
        }
        catch(SQLException e){
        	System.out.println("更新失败"+e.toString());  
        	return false;
        }  
        catch(ParseException e){
        	System.out.println("参数错误");
        	return false;
        }
    	return true;
	}


	/**
	 * Takes record number x out of one TAKETIME's numbering and closes the gap. With IDs 1, 2, 3,
	 * 4 and x "2", the first statement gives 1, NULL, 3, 4 and the second gives 1, NULL, 2, 3.
	 * Shifting first would turn 3 into 2 and then clear it too. x is spliced in as text, so it
	 * must be a number.
	 */
	public boolean RowMinus(String id, String date,String x) {
        String[] sql = {
        	"UPDATE RECORD SET ID = NULL WHERE ID = "+x+" AND UID = ? AND TAKETIME = ?",
        	"UPDATE RECORD SET ID=ID-1 WHERE UID=? AND TAKETIME=? AND ID > "+x,
        };
        try{
            for (String q : sql) {
                PreparedStatement ps = connection.prepareStatement(q);
                ps.setString(1, id);
                ps.setString(2, date);
                ps.execute();
            }
        }
        catch(SQLException e){
        	System.out.println("修改失败"+e.toString());
        	return false;
        }  
    	return true;
	}
	
	/**
	 * Puts an unnumbered record right after ID x: IDs above x move up one, then the record at DATE
	 * day and TIME time gets x+1. IDs 1, 2, NULL, 3 with x 2 become 1, 2, NULL, 4, then 1, 2, 3,
	 * 4. Numbering first would let the shift move the new number too.
	 */
	public boolean RowPlus(String id, String date, int x, String day, String time) {
        try{
            PreparedStatement shift = connection.prepareStatement(
                    "UPDATE RECORD SET ID=ID+1 WHERE UID=? AND TAKETIME=? AND ID > "+String.valueOf(x));
            shift.setString(1, id);
            shift.setString(2, date);
            shift.execute();

            PreparedStatement number = connection.prepareStatement(
                    "UPDATE RECORD SET ID = "+String.valueOf(x+1)+" WHERE UID = ? AND TAKETIME = ? AND DATE = ? AND TIME = ?");
            number.setString(1, id);
            number.setString(2, date);
            number.setString(3, day);
            number.setString(4, time);
            number.execute();
        }
        catch(SQLException e){
        	System.out.println("修改失败"+e.toString());
        	return false;
        }  
    	return true;
	}
	
	
    /**
     * Binds optional form text: null, or the word null in any case with spaces around it, becomes
     * SQL NULL. Other text is trimmed, and text wrapped in single quotes loses them with doubled
     * quotes halved, so " 'it''s' " binds it's.
     */
    private static void bindLiteral(PreparedStatement ps, int index, String value) throws SQLException {
        if (value == null || value.trim().equalsIgnoreCase("null")) {
            ps.setNull(index, Types.VARCHAR);
            return;
        }
        String v = value.trim();
        // The length check stops a lone quote, which both starts and ends with one, from reaching
        // substring(1, 0) and throwing.
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
            v = v.substring(1, v.length() - 1).replace("''", "'");
        }
        ps.setString(index, v);
    }

    /**
     * Because record's foreign key points at patient, a patient who still has records cannot be
     * deleted, and this returns false.
     */
    public boolean delete(String id){
        String sql = "DELETE FROM PATIENT WHERE UID LIKE ?";
        try{
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, id);
            ps.execute();
        }
        catch(SQLException e){
        	System.out.println("删除失败");
        	return false;
        }
        return true;
    }
 
    /**
     * The null checks cover a constructor whose connection failed; if closing throws, connected
     * keeps its old value.
     */
    public void quit(){
        try{
            if(connection != null && !connection.isClosed()){
                connection.close();
            }
            if(statement != null && !statement.isClosed()){
                statement.close();
            }
            connected = false;
        }
        catch(SQLException e){
            System.out.println("连接关闭失败");
        }
 
    }
}
