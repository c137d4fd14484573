/*
 * Keeps a set of tracks, each an Integer array, as files in the ArabicPiano folder under external
 * storage. namelist holds the file names in the order they were loaded or added, and tracks maps
 * each name to its array. Most methods take a position in namelist, so both collections must
 * change together. The constructor makes the folder and loads every file in it. savefile names a
 * new track, registers it and writes it as four bytes per value through inttobyte, and loadfile
 * reverses that with bytetoint.
 */
package com.midara;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class track {
    /**
     * ID is the counter getnewname appends to generated names; it only grows.
     */
    List<String> namelist=new ArrayList<String>();int ID=0;
    Integer[] DemoTrack={17,180,8,170,7,150,6,150,5,150,4,150,3,150,2,300,1,200,3,300,4,200,3,200};
    private HashMap<String,Integer[]> tracks=new HashMap<String,Integer[]>();
    File file;
    Integer[] tempload;
    File myFile = new File(Environment.getExternalStorageDirectory() + "/ArabicPiano/");

    public track(){
        myFile.mkdir();
        loadallfiles();

    }
    public void display(){
        String s="testtrack= {";
        for(int i=0;i<DemoTrack.length;i++){
            s+=DemoTrack[i]+",";
        }
        s+="}";
        Log.i("loaded",s);
    }
    /**
     * Only the exact name "track" gets a generated name; any other name is stored, and later
     * written, as given with no extension added.
     */
    public String newtrack(String name, Integer[] tr){
        if(name.equals("track"))
             name=getnewname(name);
        tracks.put(name,tr);
        namelist.add(name);
        ID++;
        return name;
    }
    public String getnewname(String name){
        // Example: with ID 2 and track2.trck already listed, ID becomes 3 and the result is
        // track3.trck.
        while(isexist(name+ID)){ID++;}
        name=name+ID+".trck";
        return name;
    }
    /**
     * The lists change only if the file was really removed. The return is the index of the last
     * remaining entry, or -1 when none are left.
     */
    public int deletfile(int position){
        String name=namelist.get(position);
        File file = new File(myFile.getAbsolutePath(), name);
        boolean deleted = file.delete();
        Log.i("track","file deleted = " + file.getAbsolutePath());
        if(deleted==true){
            namelist.remove(position);
            tracks.remove(name);
        }
        return namelist.size()-1;
    }
    public int savefile(String name, Integer[] tr){
        String fileName=null;
        try {
            // The entry is registered before the write, and taken back if the write throws.
            fileName=newtrack(name,tr);
            byte[] savebuff=inttobyte(tr);
            FileOutputStream fOut = new FileOutputStream(myFile.getAbsolutePath()+"/"+fileName);

            fOut.write(savebuff);
            fOut.close();
        } catch (Exception ex) {
            namelist.remove(fileName);
            tracks.remove(fileName);
            // -1 tells the caller that nothing was saved.
            return -1;
        }
        return namelist.size()-1;
    }
    /**
     * available() is taken as the file size and read in one call. The returned index is that of
     * the new entry, or of the last existing one when loading fails.
     */
    public int loadfile(String path,String filename){
        try {
            Log.i("track","loadfile = " + filename);
            FileInputStream fin = new FileInputStream(path);
            byte[] loaded=new byte[fin.available()];
            fin.read(loaded);
            fin.close();
            tempload=bytetoint(loaded);

        }
        catch (Exception e){
            Log.i("eroor", "loads = "+ e);
            // A file that can't be read, or a subfolder, is not registered.
            return namelist.size()-1;
        }
        tracks.put(filename, tempload);
        namelist.add(filename);
        return namelist.size()-1;
    }
    public void loadallfiles(){
        // listFiles gives null when the folder is missing or can't be read.
        File[] filelist=myFile.listFiles();
        if(filelist==null)
            return;
        for (int i=0;i<filelist.length;i++){
            loadfile(filelist[i].getAbsolutePath(),filelist[i].getName());
        }
    }
    public Uri geturi(int position){
        String name=namelist.get(position);
        File file = new File(myFile.getAbsoluteFile()+"/", name);
        Uri uri=Uri.fromFile(file);
        return uri;
    }
    /**
     * .trck is appended to the new name. The entry keeps its position, and the lists change only
     * when renameTo succeeds.
     */
    public void rename(int position, String namenew){
        String name=namelist.get(position);
        String s=namenew+".trck";
        File file = new File(myFile.getAbsoluteFile()+"/", name);
        File newfile = new File(myFile.getAbsoluteFile()+"/", s);
        if(file.renameTo(newfile)){
            namelist.remove(position);
            namelist.add(position,s);
            tracks.put(s,tracks.get(name));
            tracks.remove(name);
        }
    }
    public Integer[] gettrack(Integer id){
        String name=namelist.get(id);
        return tracks.get(name);
    }
    public boolean isexist(String text){
       return namelist.contains(text + ".trck");
    }
    public String getname(Integer id){
        String s=namelist.get(id);
        // Drops the last 5 characters, the length of ".trck".
        return s.substring(0,s.length()-5);
    }
    public List<String> getlist(){
        // The live list is returned, so changes made by a caller affect this object.
        return namelist;
    }
    public int getlasttr(){
        return namelist.size()-1;
    }
    // each value is written as 4 bytes, most significant byte first
    public byte[] inttobyte(Integer[] tr){
        int l=tr.length;
        byte[] b=new byte[l*4];
        for(int i=0;i<l;i++){

            // Example: 300 becomes the bytes 0, 0, 1, 44.
            b[i*4+3]=(byte)(tr[i]&0xff);
            b[i*4+2]=(byte)((tr[i]>>8)&0xff);
            b[i*4+1]=(byte)((tr[i]>>16)&0xff);
            b[i*4+0]=(byte)((tr[i]>>24)&0xff);

        }
        return b;
    }
    public Integer[] bytetoint(byte[] b){
        final Integer[] tr=new Integer[b.length/4];
        int tc=0;
        // Bytes past the last whole group of four are left out.
        for(int i=0;i+3<b.length;i++){
            // Example: bytes 0, 0, 1, 44 give 0 + 0 + 256 + 44 = 300. Masking with 0xff stops the
            // sign of each byte from spreading into the sum.
            tr[tc]= (b[i + 3] & 0xff) + ((b[i+2] & 0xff) << 8) + ((b[i+1] & 0xff) << 16) + ((b[i+0] & 0xff) << 24);
            // together with the loop increment this advances by 4 bytes
            i=i+3;
            tc++;
        }
        return tr;
    }
}
