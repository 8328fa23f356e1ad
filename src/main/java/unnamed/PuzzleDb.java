/*
 * Keeps puzzles in a record store where records 1 to recordCount each hold one difficulty level as
 * recordLength UTF strings, and per-level counters in SaveStore pick which puzzle getPuzzle
 * returns. startUpdate runs downloadUpdates on a new thread. That method counts the slots to
 * refill, fetches that many puzzles over HTTP (or takes testData when SaveStore.savedState is
 * null), writes them back and restarts the counters. Progress is reported through app.message, and
 * app.checked is set true at the start and false when the update finishes, for the progress screen
 * to watch. openStore must run before any record call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import src.DoPuzzle;

public class PuzzleDb {
    public RecordStore store = null;
    public static int recordLength=10;
    public DoPuzzle app=null;
    public int block=0;
    public String category="";
    public String[] testData=new String[0];
    public String storeName="";
    public int recordCount=7;

    public PuzzleDb(DoPuzzle a) {
        app=a;
    }
    /**
     * Opens or creates the store only when none is held. On failure, store stays null and later
     * record calls throw.
     */
    public void openStore() {
        if (store == null) {// activate db
            try {
                store = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);
            } catch (Exception ex) {
                store = null;
            }
        }
    }
    public final void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {}
    }
    /**
     * Closing first lets deleteRecordStore remove the store. Afterwards the store is recreated
     * with placeholder records, and every level counter is reset through SaveStore.
     */
    public final void resetStore() {
        try {
            try {store.closeRecordStore();}catch (Exception e) {}
            RecordStore.deleteRecordStore(storeName);
            store=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        openStore();
        fillRecords();
        resetCounters();
    }
    public final void resetCounters() {
        for (int i=0;i<recordCount;i++) {
            SaveStore.resetCount(i+1,block);
        }
    }
    public final void saveRecord(int num, String[] data) throws RecordStoreException, IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        // Writes exactly data.length strings. loadRecord reads back recordLength of them and turns
        // any that are missing into null.
        for (int i=0;i<data.length;i++) {
            // an empty slot is stored as an empty string, which loadRecord reads back as null
            dataStream.writeUTF(data[i]==null ? "" : data[i]);
        }
        byte[] record = byteStream.toByteArray();
        store.setRecord(num,record,0,record.length);
    }

    public final String[] loadRecord(int num) throws RecordStoreException, IOException {
        byte[] record = store.getRecord(num);
        DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(record));
        String[] data = new String[recordLength];
        for(int i=0; i < data.length; i++) {
            try {
                data[i] = dataInput.readUTF();
                // A placeholder record from fillRecords holds one zero byte, which is too short
                // for readUTF, so every slot of it loads as null.
                if (data[i].length()==0) data[i]=null;
            } catch (Exception e) {
                data[i]=null;
            }
        }
        return data;
    }

    /**
     * puzzleNumber is 1-based: number 1 returns slot 0, and a number outside 1 to recordLength
     * throws.
     */
    public final String loadPuzzle(int level,int puzzleNumber) throws RecordStoreException, IOException {
        String[] data=loadRecord(level);
        return data[puzzleNumber-1];
    }

    public final void fillRecords() {
        app.message="Checking DB..";
        int num=0;
        try {
            num=store.getNumRecords();
            app.message="Building DB..";
            // Adds one-byte placeholder records until the store holds recordCount, so records 1 to
            // recordCount exist; an empty store gets 7. The message shows the count from before
            // each add.
            for (int i=num;i<recordCount;i++) {
                try {
                    app.message="Building record: "+(num);
                    store.addRecord(new byte[1],0,1);
                    num++;
                } catch (Exception e) {
                }
            }
            app.message=null;
        } catch (Exception e) {
        }
        
    }
    public final String getPuzzle(int level) {
        // Uses the level's counter as the puzzle number; a failed read or an out-of-range counter
        // gives null.
        int num=SaveStore.readCount(level,block);
        try {
            return loadPuzzle(level,num);
        } catch (Exception e) {
            
        }
        return null;
    }
    public final void startUpdate() {
        app.checked=true;
        (new Thread() {
            public final void run() {
                try {
                    runUpdate(PuzzleDb.this);
                } catch (Exception e) {
                }
            }
        }).start();
    }
    private void downloadUpdates() {
        fillRecords();
        app.message="Checking old data..";
        int num=0;
        int[] missing=new int[recordCount];
        String[][] data=new String[recordCount][];
        for (int i=0;i<recordCount;i++) {
            app.message="Checking old data.."+i;
            // A level needs recordLength minus its counter new puzzles; with a counter of 3 and
            // recordLength 10, 7 are requested.
            missing[i]=recordLength-SaveStore.readCount(i+1,block);
            num=num+missing[i];
            try {
                data[i]=loadRecord(i+1);
            } catch (Exception e) {
            }
        }
        app.message= "Downloading count: "+num;
        // When nothing is missing the update ends at once, but it still lowers app.checked so the
        // progress screen finishes.
        if (num==0) {
            app.message=null;
            app.checked=false;
            return;
        }
        String[] puzz=null;
        try {
            if (SaveStore.savedState!=null) {
                app.message="Downloading..";
                puzz=fetchPuzzles(missing);
            } else {
                app.message="Using test data..";
                puzz=testData;
            }
        } catch (IOException ex) {
            // nothing was fetched: the store stays as it was
            app.message=null;
            app.checked=false;
            return;
        }
        // Each level is filled from its last slot downward: the first puzzle for a level lands in
        // slot 9, the next in slot 8, and so on.
        int[] index=new int[recordCount];
        for (int i=0;i<recordCount;i++)  {
            index[i]=recordLength;
        }
        app.message= "Updating data..";
        for (int i=0;i<puzz.length;i++) {
            app.message= "Updating data.."+i;
            // the first character is the difficulty level, the rest is the puzzle
            if (puzz[i]==null || puzz[i].length()<1) {
                continue;
            }
            int difficulty;
            try {
                // A line such as "3xyz" gives level 3 and puzzle text "xyz"; a non-digit first
                // character skips the line.
                difficulty=Integer.parseInt(puzz[i].substring(0,1));
            } catch (NumberFormatException e) {
                continue;
            }
            // Skips a line whose level is outside 1 to recordCount, whose level record failed to
            // load, or whose level already has all recordLength slots filled.
            if (difficulty<1 || difficulty>recordCount || data[difficulty-1]==null
                    || index[difficulty-1]<=0 || index[difficulty-1]>data[difficulty-1].length) {
                continue;
            }
            String thePuzzle=puzz[i].substring(1);
            index[difficulty-1]--;
            data[difficulty-1][index[difficulty-1]]=thePuzzle;
        }
        app.message= "Storing data..";
        for (int i=0;i<data.length;i++) {
            try {
                app.message= "Storing data.."+i;
                saveRecord(i+1,data[i]);
            } catch (Exception e) {
            }
        }
        app.message= "Reseting counter..";
        // Each level's counter is restarted through SaveStore once the records are written.
        for (int i=0;i<recordCount;i++) {
            app.message= "Reseting counter.."+i;
            SaveStore.startLevel(i+1,block);
        }
        app.message=null;
        app.checked=false;
    }

    final private String[] fetchPuzzles(int[] list) throws IOException {
        app.message= "Fetching data..";
        StringBuffer strBuf = new StringBuffer();
        DataInputStream dis = null;
        HttpConnection conn=null;
        String username = SaveStore.savedState;
        int total=0;
        for (int i=0;i<list.length;i++) {
            total=total+list[i];
        }
        String[] data=new String[total];
        // The stored registration code is sent as sysid, and diff1 to diffN carry each level's
        // missing count.
        String url = DoPuzzle.homepageUrl+"/dopuzzle/"+category+"/fetch.html?sysid="+username;
        for (int i=0;i<list.length;i++) {
            url=url+"&diff"+(i+1)+"="+list[i];
        }
        int c,count=0;
        try {
            app.message="Opening connection..";
            conn = (HttpConnection) Connector.open(url);
            dis = new DataInputStream(conn.openInputStream());
            app.message="Connection open..";
            // one puzzle per line
            while((c =dis.read()) != -1) {
                if (c=='\n') {
                    if (count>=data.length) {
                        break;
                    }
                    data[count++]=strBuf.toString();
                    strBuf=new StringBuffer();
                    app.message= "Fetching data.."+count;
                } else {
                    strBuf.append((char)c);
                }
            }
        } finally {
            if (dis!=null) dis.close();
            if (conn!=null) conn.close();
        }
        app.message=null;
        for (int i=0;i<data.length;i++) {
            System.out.println("\""+data[i]+"\",");
        }
        return data;
    }
    public static void runUpdate(PuzzleDb puzzles) {
        puzzles.downloadUpdates();
    }
}
