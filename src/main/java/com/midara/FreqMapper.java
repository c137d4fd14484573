/*
 * Produces a map of 25 float multipliers, keyed 0 to 24. getmap first rewrites every key with the
 * default values through setdefault. Unless the classic tuning is asked for, it then lets
 * addarabicnote copy the lowered values of each selected note from arabMap, which the constructor
 * fills. The same freqMap object is handed out on every call and changed in place, so a map kept
 * from an earlier call changes too. getTunename gives 13 labels whose positions match the boolean
 * list getmap takes, and getTonename gives 20 instrument labels.
 */
package com.midara;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreqMapper {

    private List<String> tonename = new ArrayList<String>();
    private List<String> tunename =new ArrayList<String>();
    /**
     * arabMap is filled by setArabicmap from the constructor; freqMap is the one map getmap
     * returns to every caller.
     */
    private HashMap<Integer,Float> arabMap, freqMap;

    public FreqMapper() {
        // freqMap starts empty and gets its 25 entries only when getmap calls setdefault.
        freqMap=new HashMap();
        setArabicmap();

    }

    /**
     * list needs at least 13 entries, since indices 1 to 12 are read; a shorter array throws
     * ArrayIndexOutOfBoundsException. Element 0 is never read here, because the classic choice
     * comes from isclassic.
     */
    public HashMap<Integer,Float> getmap(boolean[] list,boolean isclassic){
        // Resetting first clears the lowered values left by an earlier call, so notes deselected
        // since then return to their defaults.
        setdefault();
        if(isclassic)
            return freqMap;
        else {
            // entry 0 of list is the classic tuning, entries 1..12 map to notes 0..11
            for (int x = 1; x < 13; x++) {
                if (list[x]) {
                    // Example: list[1] true calls addarabicnote(0), which sets keys 0, 7 and 14 to
                    // 0.5, 0.971937 and 1.943874.
                    addarabicnote(x-1);
                }
            }
            return freqMap;
        }
    }
    /**
     * Each note n from 0 to 6 replaces keys n and n+7, and note 0 also replaces key 14. Each note
     * n from 7 to 11 replaces keys n+8 and n+13, so note 9 gives keys 17 and 22. Any other value
     * matches no case and changes nothing.
     */
    public void addarabicnote(int note){
        switch (note)
        {
            case 0:
            {
                // arabMap key 0 holds 0.5, the same as the default, so this case in effect changes
                // only keys 7 and 14.
                float p=arabMap.get(0);
                freqMap.put(0,p);
                p=arabMap.get(7);
                freqMap.put(7,p);
                p=arabMap.get(14);
                freqMap.put(14,p);
                break;
            }
            case 1: {
                float p=arabMap.get(1);
                freqMap.put(1,p);
                p=arabMap.get(8);
                freqMap.put(8,p);
                break;
            }
            case 2:{
                float p=arabMap.get(2);
                freqMap.put(2,p);
                p=arabMap.get(9);
                freqMap.put(9,p);
                break;
            }
            case 3:{
                float p=arabMap.get(3);
                freqMap.put(3,p);
                p=arabMap.get(10);
                freqMap.put(10,p);
                break;
            }
            case 4:{
                float p=arabMap.get(4);
                freqMap.put(4,p);
                p=arabMap.get(11);
                freqMap.put(11,p);
                break;
            }
            case 5:{
                float p=arabMap.get(5);
                freqMap.put(5,p);
                p=arabMap.get(12);
                freqMap.put(12,p);
                break;
            }
            case 6:{
                float p=arabMap.get(6);
                freqMap.put(6,p);
                p=arabMap.get(13);
                freqMap.put(13,p);
                break;
            }
            case 7:
            {
                float p=arabMap.get(15);
                freqMap.put(15,p);
                p=arabMap.get(20);
                freqMap.put(20,p);
                break;
            }
            case 8: {
                float p=arabMap.get(16);
                freqMap.put(16,p);
                p=arabMap.get(21);
                freqMap.put(21,p);
                break;
            }
            case 9:{
                float p=arabMap.get(17);
                freqMap.put(17,p);
                p=arabMap.get(22);
                freqMap.put(22,p);
                break;
            }
            case 10:{
                float p=arabMap.get(18);
                freqMap.put(18,p);
                p=arabMap.get(23);
                freqMap.put(23,p);
                break;
            }
            case 11:{
                float p=arabMap.get(19);
                freqMap.put(19,p);
                p=arabMap.get(24);
                freqMap.put(24,p);
                break;
            }

        }

    }
    /**
     * Sorted by value, the keys run 0, 15, 1, 16, 2, 17, 3, 4, 18, 5, 19, 6, 7, 20, 8, 21, 9, 22,
     * 10, 11, 23, 12, 24, 13, 14. Each value is about 1.0595 times the one before, from 0.5 at key
     * 0 to 2.0 at key 14. All 25 keys are written, so every earlier change is undone.
     */
    public void setdefault(){
        freqMap.put(0, (float) 0.5);
        freqMap.put(15,(float) 0.5297316);
        freqMap.put(1, (float) 0.561231);
        freqMap.put(16,(float) 0.59460354);
        freqMap.put(2,(float) 0.62996054);
        freqMap.put(17, (float) 0.6674199);
        freqMap.put(3,(float) 0.70710677);
        freqMap.put(4, (float) 0.74915355);
        freqMap.put(18,(float) 0.7937005);
        freqMap.put(5, (float) 0.8408964);
        freqMap.put(19,(float) 0.8908987);
        freqMap.put(6,(float) 0.9438743);
        freqMap.put(7,(float) 1.0);
        freqMap.put(20,(float) 1.0594631);
        freqMap.put(8,(float) 1.122462);
        freqMap.put(21,(float)1.1892071);
        freqMap.put(9, (float) 1.2599211);
        freqMap.put(22,(float) 1.3348398);
        freqMap.put(10, (float) 1.4142135);
        freqMap.put(11, (float) 1.4983071);
        freqMap.put(23,(float) 1.587401);
        freqMap.put(12, (float) 1.6817929);
        freqMap.put(24,(float)1.7817974);
        freqMap.put(13, (float) 1.8877486);
        freqMap.put(14, (float) 2.0);
    }
    /**
     * Holds the same keys as setdefault with lowered values, except key 0. For example, key 7 is
     * 0.971937 instead of 1.0. The constructor calls this once.
     */
    public HashMap<Integer,Float> setArabicmap(){
        // A new map replaces the old one on each call; the field and the return value are the same
        // object.
        arabMap=new HashMap();
        arabMap.put(0,(float)0.5);
        arabMap.put(15,(float)0.514866);
        arabMap.put(1, (float)0.545481);
        arabMap.put(16,(float)0.577917);
        arabMap.put(2,(float)0.612282);
        arabMap.put(17, (float)0.64869);
        arabMap.put(3,(float)0.687263);
        arabMap.put(4, (float)0.72813016);
        arabMap.put(18,(float)0.771427);
        arabMap.put(5, (float)0.817298);
        arabMap.put(19,(float)0.865898);
        arabMap.put(6,(float)0.917387);
        // Key 14 below, 1.943874, is exactly twice this value.
        arabMap.put(7,(float)0.971937);
        arabMap.put(20,(float)1.029732);
        arabMap.put(8,(float)1.090963);
        arabMap.put(21,(float)1.155835);
        arabMap.put(9, (float)1.224564);
        arabMap.put(22,(float)1.29738);
        arabMap.put(10, (float)1.374527);
        arabMap.put(11, (float)1.45626);
        arabMap.put(23,(float)1.542854);
        arabMap.put(12, (float)1.634597);
        arabMap.put(24,(float)1.731795);
        arabMap.put(13, (float)1.834773);
        arabMap.put(14, (float)1.943874);
        return arabMap;
    }
    public List<String> getTonename(){
        // Filled afresh on each call, so the names never repeat.
        tonename.clear();
        // The order matches the drawables MyListAdapter adds to photolist, so position i gives
        // both a name and its image.
        tonename.add("Piano 1");
        tonename.add("Piano 2");
        tonename.add("Piano 3");
        tonename.add("Guitar");
        tonename.add("Electrical Piano");
        tonename.add("Vibra");
        tonename.add("Pizzicato");
        tonename.add("Rhodes");
        tonename.add("Sax");
        tonename.add("Synth");
        tonename.add("Accordion");
        tonename.add("Bass");
        tonename.add("Flute");
        tonename.add("Harmonica");
        tonename.add("Harp");
        tonename.add("Macaras");
        tonename.add("Organ");
        tonename.add("Trumpet");
        tonename.add("Vibraphone");
        tonename.add("Violin");
        return tonename;
    }
    public List<String> getTunename(){
        // Filled afresh on each call, so the names never repeat.
        tunename.clear();
        // There are 13 labels, one per element of the boolean list getmap reads, in the same
        // order.
        tunename.add("Default Classic");
        tunename.add("Arabic Fa");
        tunename.add("Arabic Sol");
        tunename.add("Arabic La");
        tunename.add("Arabic Si");
        tunename.add("Arabic Do");
        tunename.add("Arabic Re");
        tunename.add("Arabic Mi");
        tunename.add("Arabic Fa#");
        tunename.add("Arabic Sol#");
        tunename.add("Arabic La#");
        tunename.add("Arabic Do#");
        tunename.add("Arabic Re#");
        return tunename;
    }
}
