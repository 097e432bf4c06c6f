/*
 * Keeps one on-disk SQLite database with user, family and task tables, opened once through getDB
 * and shared by all callers through static fields. Tables are created on open if absent, so getDB
 * must be called before any query, insert or update. Lookups run a SELECT, copy chosen columns of
 * the first row into a list or an int, then close the cursor. Inserts leave the primary key to
 * SQLite, and the update methods build their SET clause only from non-null arguments.
 */
package com.obbetia.framework.skysdk.android;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户、家庭和任务表的本地数据库
 */
public class SkyUserDb 
{

    private static String TABLE_NAME="user";
    
    private static String TABLE_FAMILY="family";
    
    private static String TABLE_TASK="task";
    
    /**
     * Column order matters because the query methods read by position: index 0 is u_id, 2 u_name,
     * 3 u_pwd, 4 u_account, 5 u_birthday and 6 f_id, so reordering here shifts every positional
     * read.
     */
    private static String customColumns="u_id INTEGER PRIMARY KEY , location_id String , u_name String , u_pwd String , u_account INTEGER, u_birthday timestamp, f_id INTEGER , user_icon String, lastModify timestamp ";

    private static String fColumns="f_id INTEGER PRIMARY KEY , f_nickname String,f_password String,f_icon String,f_mac TEXT,f_date timestamp,u_id String,f_address TEXT";
    
    private static String tColumns ="t_id INTEGER PARIMARY KEY ,location_id String ,task_icon_url String ,task_file_size float ,task_current_size float ,task_status int ,task_download_url String ,task_download_location String ,task_detail TEXT";
    
    private static String usql ="CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + customColumns + " );";
    
    private static String fsql ="CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY + " (" + fColumns + " );";
    
    private static String tsql="CREATE TABLE IF NOT EXISTS " + TABLE_TASK + " (" + tColumns + " );";
    
    private static SkyUserDb instance;
    
    /**
     * Assigned only by the constructor, so it stays null until getDB has run once.
     */
    private static SQLiteDatabase db;

    private SkyUserDb(String path) 
    {
    	// The file is user.db inside the given directory and is created on first open.
    	db=SQLiteDatabase.openOrCreateDatabase(path + "/user.db", null);
    	
    	db.execSQL(usql);
    	
    	db.execSQL(fsql);
    	
    	db.execSQL(tsql);
    }

    /**
     * The path is used only on the first call; later calls return the existing instance even when
     * given a different path.
     */
    public static SkyUserDb getDB(String path) 
    {
		if (instance == null) {
			instance = new SkyUserDb(path);
		}
	
		return instance;
    }
    
    /**
     * 查询数据
     * @param f_name，pwd
     * @return List<Object>
     */
    public List<Object> queryFamily(String f_name,String pwd)
    {
    	String sql = "SELECT * FROM " + TABLE_FAMILY + " WHERE f_nickname = ? "+" and f_password = ? ;";
		Cursor cursor = db.rawQuery(sql, new String[] { f_name,pwd });
		List<Object> list =  null;
		// Returns null, not an empty list, when no family matches; otherwise a one-element list
		// holding f_id (column 0) of the first match.
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList<Object>();
			cursor.moveToFirst();
			list.add(cursor.getInt(0));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
    }
    
	/**
	 * 查询数据
	 * 
	 * @param u_name
	 *         pwd
	 * @return List<Object> 返回user表中的字段值
	 */
	public List<Object> query(String u_name, String pwd) {
		try{
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE u_name = ? "
				+ " and u_pwd = ? ;";
		System.out.println(sql);
		Cursor cursor=null;
		List<Object> list =  null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(u_name), String.valueOf(pwd) });
			// The list is created before the row check, so a missing user gives an empty list,
			// while a match gives [u_id, location_id, u_account, u_birthday, f_id].
			list = new ArrayList<Object>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				list.add(cursor.getInt(0));
				list.add(cursor.getString(1));
				list.add(cursor.getString(4));
				list.add(cursor.getString(5));
				list.add(cursor.getInt(6));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor even when the query throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
		}
		return list;
		}
		catch(Throwable t)
		{
			throw t;
		}
	}
    
    /**
     * 查询数据
     * @param  u_name   
     * @return int
     */
    public int query(String u_name)
    {
    	String sql = "SELECT * FROM " + TABLE_NAME + " WHERE  u_name = ? "+" order by u_id desc;";

		Cursor cursor = db.rawQuery(sql, new String[] {u_name});
		Integer accountName = new Integer(0);
		// With several users of the same name, the row with the highest u_id is read; when there
		// is none, 0 is returned.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Column 4 is u_account, read as text and parsed back to an int.
			accountName = Integer.parseInt(cursor.getString(4));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return accountName;
    }

    /**
     * 查询数据
     * @param u_id
     * @return u_id
     */
    public int query(int u_id)
    {
        String sql="SELECT u_id FROM "+TABLE_NAME+" WHERE u_id = ' "+u_id+" ' order by u_id desc ;";
        
        Cursor cursor=db.rawQuery(sql,null);
        
        // If no row comes back the argument is returned as given; a found row yields its stored
        // u_id.
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToFirst();
            
            u_id=cursor.getInt(0);
            
            cursor.close();
        }
        // Closes the cursor only when the branch above has not already done so.
        if(cursor!=null&& !cursor.isClosed())
        {
            cursor.close();
        }
        return u_id;
    }
    
    /**
     * 查询数据
     * @return List<Object>
     */
    public List<Object> query()
    {
		String sql = "SELECT * FROM " + TABLE_NAME +" order by u_id desc;";
		Cursor cursor= db.rawQuery(sql, null);
		List<Object> list = null;
		// Reads only the row with the highest u_id and returns [u_id, u_name, u_pwd], or null for
		// an empty table.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			list = new ArrayList<Object>();
			System.out.println(cursor.moveToFirst());
			list.add(cursor.getInt(0));
			list.add(cursor.getString(2));
			list.add(cursor.getString(3));
			
			cursor.close();
		}
		
		if(cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}
		return list;
    }
    
    /**
     * 插入用户数据
     * @param location_id，u_name，u_pwd，u_account，user_icon，f_id
     */
    public void insert(String location_id,String u_name , String u_pwd ,int u_account , String user_icon , int f_id)
    {
    	// u_id is omitted so SQLite assigns it as the INTEGER PRIMARY KEY; u_birthday and
    	// lastModify stay NULL.
    	String sql="INSERT INTO "+TABLE_NAME+" (  location_id ,u_name ,u_pwd , u_account , user_icon ,f_id" +
        		") VALUES (?, ?, ?, ?, ?, ?);";
    	
    	System.out.println(sql);
    	
        db.execSQL(sql, new Object[] { location_id, u_name, u_pwd, u_account, user_icon, f_id });
    }
    
    /**
     * 更新用户数据表 
     * @param userID
     * 
     */
    public void updateUserTable(String userID,String userName,String userAccount,String userIcon,String userPWD,String LastModify)
    {
    	String sql="UPDATE "+TABLE_NAME+ " set ";
    	List<Object> args = new ArrayList<Object>();
    	// Each non-null argument adds one SET term, with a comma once a term exists. For example,
    	// userName and userIcon give UPDATE user set u_name=?,user_icon=? where u_id = ?; with
    	// args [userName, userIcon, userID].
    	boolean hasDataToUpdate=false;
		if(userName!=null)
		{
			sql+="u_name=?";
			args.add(userName);
			hasDataToUpdate=true;
		}
		if(userAccount!=null)
		{
			sql+=(hasDataToUpdate?",":"")+"u_account=?";
			args.add(userAccount);
			hasDataToUpdate=true;
		}
		if(userIcon!=null)
		{
			sql+=(hasDataToUpdate?",":"")+"user_icon=?";
			args.add(userIcon);
			hasDataToUpdate=true;
		}
		if(userPWD!=null)
		{
			sql+=(hasDataToUpdate?",":"")+"u_pwd=?";
			args.add(userPWD);
			hasDataToUpdate=true;
		}
		if(LastModify!=null)
		{
			sql+=(hasDataToUpdate?",":"")+"lastModify=?";
			args.add(LastModify);
			hasDataToUpdate=true;
		}
		
		// When every field argument is null nothing runs, since a SET with no terms would not be
		// valid SQL.
		if(hasDataToUpdate)
		{
			sql+=" where u_id = ?;";
			// userID is added last so it binds to the final placeholder, the one in the WHERE
			// clause.
			args.add(userID);
			db.execSQL(sql, args.toArray());
		}
		
		
    }
    
    /**
     * Follows the same scheme as updateUserTable for the family row whose id is f_id. The f_data
     * argument is written to the f_date column, and a non-null u_id moves the row to that user id.
     */
    public void updateFamilyTable(String f_id,String f_nickname,String f_password,String f_icon,String mac,String f_data,String u_id,String f_address)
    {
    	String sql="UPDATE "+TABLE_FAMILY+" set ";
    	List<Object> args = new ArrayList<Object>();
    	boolean hasDataToUpdate = false;
    	if(f_nickname!=null)
    	{
    		sql+="f_nickname=?";
    		args.add(f_nickname);
    		hasDataToUpdate = true;
    	}
    	if(f_password!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"f_password=?";
    		args.add(f_password);
    		hasDataToUpdate =true;
    	}
    	if(f_icon!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"f_icon=?";
    		args.add(f_icon);
    		hasDataToUpdate =true;
    	}
    	if(mac!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"f_mac=?";
    		args.add(mac);
    		hasDataToUpdate =true;
    	}
    	if(f_data!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"f_date= ?";
    		args.add(f_data);
    		hasDataToUpdate =true;
    	}
    	if(u_id!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"u_id = ?";
    		args.add(u_id);
    		hasDataToUpdate =true;
    	}
    	if(f_address!=null)
    	{
    		sql+=(hasDataToUpdate?",":"")+"f_address = ?";
    		args.add(f_address);
    		hasDataToUpdate =true;
    	}
    	if (hasDataToUpdate)
    	{
    		sql +=" where f_id = ?;";
    		args.add(f_id);
    		db.execSQL(sql, args.toArray());
    	}
    }
    
    /**
     * f_id is omitted so SQLite assigns the next key for the INTEGER PRIMARY KEY.
     */
    public void insertLocationFamily(String f_nickname,String f_password,String f_icon,String f_mac,String f_date,int u_id,String f_address)
    {
    	String sql=" INSERT INTO " +TABLE_FAMILY +" (  f_nickname , f_password , f_icon ,f_mac ,f_date ,u_id , f_address"
    			+") VALUES ( ?, ?, ?, ?, ?, ?, ?);";
    	
    	db.execSQL(sql, new Object[] { f_nickname, f_password, f_icon, f_mac, f_date, u_id, f_address });			
    }
}
