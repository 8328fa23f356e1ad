/*
 * Keeps saves in one record store that the constructor opens once into a static field, which every
 * static method then uses. Records 1 and 2 hold a saved-state string and the layout version. After
 * them come five blocks, each holding one counter record per level followed by one board-entry
 * record per level, sized by blockSizes. upgradeStore appends records until the layout matches
 * version 3, and the level methods turn a level and block into record numbers through recordBase.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SaveStore {
    
    public static String savedState = null;
    /**
     * Starts at 0, so the first constructor call always runs upgradeStore, which then reads the
     * real version from record 2.
     */
    public static int savedVersion = 0;
    public static int currentVersion = 3;
    public static RecordStore store = null;
    
    /**
     * Levels per block; each block takes twice its size in records, so the five blocks fill
     * records 3 to 40.
     */
    public static int[] blockSizes = {7, 3, 3, 3, 3};
    
    public SaveStore() {
        String storeName = "DoPuzzle";
        if (store == null) {
            try {
                store = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);
                
                // Read saved state
                byte[] data = store.getRecord(1);
                savedState = new String(data);
                
                if (savedState.length() < 2) {
                    savedState = null;
                }
            } catch (Exception e) {
            }
            
            if (savedVersion != currentVersion) {
                upgradeStore();
            }
        }
    }
    
    private static void readVersion() {
        try {
            byte[] data = store.getRecord(2);
            savedVersion = Integer.parseInt(new String(data));
        } catch (Exception e) {
        }
    }
    
    /**
     * Each step runs only for versions below its number, so a store at version 1 gets just the
     * second and third steps. In a new store the first two added records get IDs 1 and 2, which
     * makes "0" and "1" the saved-state and version records. The zeros that follow fill blocks 1
     * and 2 (20 records), then blocks 3 and 4 (12), then block 5 (6).
     */
    private void upgradeStore() {
        readVersion();
        
        if (savedVersion < 1) {
            try {
                byte[] data = "0".getBytes();
                store.addRecord(data, 0, data.length);
                
                data = "1".getBytes();
                store.addRecord(data, 0, data.length);
                
                for (int i = 0; i < (blockSizes[0] * 2) + (blockSizes[1] * 2); i++) {
                    try {
                        data = "0".getBytes();
                        store.addRecord(data, 0, data.length);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
        
        if (savedVersion < 2) {
            for (int i = 0; i < (blockSizes[2] * 2) + (blockSizes[3] * 2); i++) {
                try {
                    byte[] data = "0".getBytes();
                    store.addRecord(data, 0, data.length);
                } catch (Exception e) {
                }
            }
            
            try {
                byte[] data = "2".getBytes();
                store.setRecord(2, data, 0, data.length);
            } catch (Exception e) {
            }
            
        }
        
        if (savedVersion < 3) {
            for (int i = 0; i < (blockSizes[4] * 2); i++) {
                try {
                    byte[] data = "0".getBytes();
                    store.addRecord(data, 0, data.length);
                } catch (Exception e) {
                }
            }
            
            try {
                byte[] data = "3".getBytes();
                store.setRecord(2, data, 0, data.length);
            } catch (Exception e) {
            }
        }
        
    }
    
    /**
     * Opens the store by name itself rather than using the static field. It overwrites record 1
     * when it exists, and otherwise adds a new record.
     */
    public static void saveState(String state) {
        String storeName = "DoPuzzle";
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_ANY, false);
            try {
                rs.getRecord(1);
                rs.setRecord(1, state.getBytes(), 0, state.length());
            } catch (Exception e) {
                rs.addRecord(state.getBytes(), 0, state.length());
            }
            
            SaveStore.savedState = state;
        } catch (Exception e) {
        }
    }
    
    // Store stuff
    
    private static int recordBase(int block) {
        // Records 1 and 2 hold the saved state and the store version
        int base = 2;
        
        // Adds twice the size of each earlier block: block 1 starts after record 2, block 2 after
        // 2 + 14 = 16, block 3 after 16 + 6 = 22. A level's counter is base + level and its entry
        // is base + block size + level, so levels run from 1 to the block size; for level 1 of
        // block 1 these are records 3 and 10.
        for (int i = 1; i < block; i++) {
            base += blockSizes[i - 1] * 2;
        }
        
        return base;
    }
    
    
    public static void resetCount(int level, int block) {
        writeZero(recordBase(block) + level);
    }
    
    /**
     * Sets the counter to PuzzleDb.recordLength and empties the saved entry.
     */
    public static void startLevel(int level, int block) {
        writeFullCount(recordBase(block) + level);
        
        clearEntry(level, block);
    }
    
    public static int readCount(int level, int block) {
        return readInt(recordBase(block) + level);
    }
    
    public static void finishLevel(int level, int block) {
        clearEntry(level, block);
        decrementRecord(recordBase(block) + level);
    }
    
    private static void clearEntry(int level, int block) {
        writeRecord(recordBase(block) + blockSizes[block - 1] + level, "");
    }
    
    public static void writeBoard(int level, int block, String data) {
        writeRecord(recordBase(block) + blockSizes[block - 1] + level, data);
    }
    
    public static String readBoard(int level, int block) {
        return readRecord(recordBase(block) + blockSizes[block - 1] + level);
    }
    
    private static void writeFullCount(int r) {
        try {
            byte[] d = Integer.toString(PuzzleDb.recordLength).getBytes();
            try {
                store.setRecord(r, d, 0, d.length);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        
    }
    
    private static void writeZero(int r) {
        try {
            byte[] d = "0".getBytes();
            try {
                store.setRecord(r, d, 0, d.length);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Gives null on any failure, including when no constructor has opened the store yet.
     */
    private static String readRecord(int r) {
        try {
            byte[] d = store.getRecord(r);
            return new String(d);
        } catch (Exception e) {
        }
        return null;
    }
    
    private static void writeRecord(int r, String str) {
        try {
            byte[] d = str.getBytes();
            store.setRecord(r, d, 0, d.length);
        } catch (Exception e) {
        }
    }
    
    /**
     * Any failure, such as a missing store or a non-numeric record, gives 0.
     */
    private static int readInt(int r) {
        try {
            byte[] d = store.getRecord(r);
            return Integer.parseInt(new String(d));
        } catch (Exception e) {
        }
        return 0;
    }
    
    private static void decrementRecord(int r) {
        // A missing or unreadable counter reads as 0 and is written back as -1.
        int l = readInt(r) - 1;
        String dec = Integer.toString(l);
        try {
            store.setRecord(r, dec.getBytes(), 0, dec.length());
        } catch (Exception e) {
        }
    }
}
