/*
 * Three-level cascading picker: each wheel shows only the entries whose parentKey equals the key
 * of the entry chosen one level up. kvList1 to kvList3 hold every entry per level, while
 * kvList2Now and kvList3Now hold the filtered children currently shown. selectedKeyValueIndex2 and
 * selectedKeyValueIndex3 index into those filtered lists, and -1 means nothing is chosen.
 * setSelectedItem should run before makeCenterView, since the wheels take their starting positions
 * only there; after that, each wheel's listener refills the levels below it. onSubmit hands the
 * chosen entries to the OnLinkagePickListener, with null for any level at -1.
 */
package com.jalrator.libfhcpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrator.libfhcpicker.widget.WheelViewExt;

import java.util.ArrayList;

public class LinkagePicker extends WheelPicker {

    private ArrayList<KeyValue> kvList1;
    private ArrayList<KeyValue> kvList2;
    private ArrayList<KeyValue> kvList3;
    /**
     * Children of the current level 1 and level 2 choices; they are replaced, not cleared,
     * whenever a parent changes.
     */
    private ArrayList<KeyValue> kvList2Now = new ArrayList<KeyValue>();
    private ArrayList<KeyValue> kvList3Now = new ArrayList<KeyValue>();

    private int selectedKeyValueIndex1 = 0;
    /**
     * Start at -1 so makeCenterView's clamp turns an unset level into its first child.
     */
    private int selectedKeyValueIndex2 = -1;
    private int selectedKeyValueIndex3 = -1;

    private boolean hideKeyValue1 = false;

    /**
     * Number of lists passed in; each wheel gets screenWidthPixels / cols, for example 1080 / 3 =
     * 360 pixels.
     */
    int cols = 1;

    public LinkagePicker(Activity activity, ArrayList<KeyValue>... data) {
        super(activity);
        if (data.length > 0) {
            this.kvList1 = data[0];
        }
        if (data.length > 1) {
            this.kvList2 = data[1];
        }
        if (data.length > 2) {
            this.kvList3 = data[2];
        }
        this.cols = data.length;
    }

    // Builds three levels of sample data
    public static ArrayList<ArrayList<KeyValue>> sampleData() {
        ArrayList<KeyValue> kvList1 = new ArrayList<KeyValue>();
        ArrayList<KeyValue> kvList2 = new ArrayList<KeyValue>();
        ArrayList<KeyValue> kvList3 = new ArrayList<KeyValue>();
        // Yields 10 top entries, 100 second-level and 1000 third-level entries. Key "3-key" is the
        // parent of "3-0-key" to "3-9-key", and "3-5-key" is the parent of "3-5-0-key" to
        // "3-5-9-key".
        for (int i = 0; i < 10; i++) {
            kvList1.add(new KeyValue("", i + "-key", i + "-i-val"));
            for (int j = 0; j < 10; j++) {
                kvList2.add(new KeyValue(i + "-key", i + "-" + j + "-key", i + "-" + j + "-val"));
                for (int m = 0; m < 10; m++) {
                    kvList3.add(new KeyValue(i + "-" + j + "-key", i + "-" + j + "-"
                            + m + "-key", i + "-" + j + "-" + m + "-val"));
                }
            }
        }
        // Edge cases: "11-key" has no children, and the two children of "12-key" have no
        // third-level entries.
        kvList1.add(new KeyValue("","11-key","-11-val"));
        kvList1.add(new KeyValue("","12-key","-12-val"));
        kvList2.add(new KeyValue("12-key","12aa-key","-12aaa-val"));
        kvList2.add(new KeyValue("12-key","12bb-key","-12aaa-val"));
        ArrayList<ArrayList<KeyValue>> arr = new ArrayList<ArrayList<KeyValue>>();
        arr.add(kvList1);
        arr.add(kvList2);
        arr.add(kvList3);
        return arr;
    }

    /**
     * Matches by key, and the first match wins. A null or unmatched string leaves the earlier
     * index. Indexes 2 and 3 are positions among the entries under the same parent, as in
     * kvList2Now and kvList3Now.
     */
    public void setSelectedItem(String str1, String str2, String str3) {
        if (str1 != null && kvList1 != null && kvList1.size() > 0) {
            for (int i = 0; i < kvList1.size(); i++) {
                KeyValue kv = kvList1.get(i);
                if (str1.equals(kv.getKey())) {
                    selectedKeyValueIndex1 = i;
                    break;
                }
            }
        }

        if (str2 != null && kvList2 != null && kvList2.size() > 0) {
            for (int i = 0; i < kvList2.size(); i++) {
                KeyValue kv = kvList2.get(i);
                if (str2.equals(kv.getKey())) {
                    // For example, "3-5-key" follows "3-0-key" to "3-4-key" under parent "3-key",
                    // so the index is 5.
                    selectedKeyValueIndex2 = indexUnderParent(kvList2, kv);
                    break;
                }
            }
        }
        if (str3 != null && kvList3 != null && kvList3.size() > 0) {
            for (int i = 0; i < kvList3.size(); i++) {
                KeyValue kv = kvList3.get(i);
                if (str3.equals(kv.getKey())) {
                    selectedKeyValueIndex3 = indexUnderParent(kvList3, kv);
                    break;
                }
            }
        }
    }

    /** Position of kv among the entries of list that share its parentKey. */
    private static int indexUnderParent(ArrayList<KeyValue> list, KeyValue kv) {
        // Compares by identity and counts earlier entries with the same parent; if kv were absent,
        // the result would be the total count of its siblings.
        int index = 0;
        for (KeyValue other : list) {
            if (other == kv) {
                break;
            }
            if (other.getParentKey().equals(kv.getParentKey())) {
                index++;
            }
        }
        return index;
    }

    public void setOnLinkagePickListener(OnLinkagePickListener listener) {
        this.onLinkagePickListener = listener;
    }

    private OnLinkagePickListener onLinkagePickListener;

    public interface OnLinkagePickListener {
        void onKeyValuePicked(KeyValue kv1, KeyValue kv2, KeyValue kv3);
    }

    @Override
    protected View makeCenterView() {
        // An empty level 1 list stops the build here, because every later step reads kvList1 at
        // selectedKeyValueIndex1.
        if (kvList1.size() == 0) {
            throw new IllegalArgumentException("please initial options at first, can't be empty");
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final WheelViewExt kv1View = new WheelViewExt(activity);
        if (kvList1 != null && kvList1.size() > 0) {
            // A wheel is added only for a non-empty list, but all three wheel objects are created,
            // so the listeners can call setItems on them either way.
            kv1View.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / cols, ViewGroup.LayoutParams.WRAP_CONTENT));
            kv1View.setTextSize(textSize);
            kv1View.setTextColor(textColorNormal, textColorFocus);
            kv1View.setLineVisible(lineVisible);
            kv1View.setLineColor(lineColor);
            kv1View.setOffset(offset);
            layout.addView(kv1View);
            if (hideKeyValue1) {
                kv1View.setVisibility(View.GONE);
            }
        }

        final WheelViewExt kv2View = new WheelViewExt(activity);
        if (kvList2 != null && kvList2.size() > 0) {
            kv2View.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / cols, ViewGroup.LayoutParams.WRAP_CONTENT));
            kv2View.setTextSize(textSize);
            kv2View.setTextColor(textColorNormal, textColorFocus);
            kv2View.setLineVisible(lineVisible);
            kv2View.setLineColor(lineColor);
            kv2View.setOffset(offset);
            layout.addView(kv2View);
        }
        final WheelViewExt kv3View = new WheelViewExt(activity);
        if (kvList3 != null && kvList3.size() > 0) {
            kv3View.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / cols, ViewGroup.LayoutParams.WRAP_CONTENT));
            kv3View.setTextSize(textSize);
            kv3View.setTextColor(textColorNormal, textColorFocus);
            kv3View.setLineVisible(lineVisible);
            kv3View.setLineColor(lineColor);
            kv3View.setOffset(offset);
            layout.addView(kv3View);
        }

        // Level 1 starts at the preset index from setSelectedItem, or 0 by default.
        kv1View.setItems(kvList1, selectedKeyValueIndex1);
        kv1View.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
                // Any change at level 1 resets level 2 to its first child and rebuilds level 3
                // from that child, dropping the earlier presets.
                selectedKeyValueIndex1 = selectedIndex;
                if (kvList2 != null) {
                    if (kvList2.size() > 0) {
                        selectedKeyValueIndex2 = 0;
                        String parentKey = kvList1.get(selectedKeyValueIndex1).getKey();
                        kvList2Now = new ArrayList<KeyValue>();
                        for (KeyValue kv : kvList2) {
                            if (kv.getParentKey().equals(parentKey)) {
                                kvList2Now.add(kv);
                            }
                        }
                        if (kvList2Now.size() > 0) {
                            kv2View.setItems(kvList2Now, isUserScroll ? 0 : selectedKeyValueIndex2);
                            if (kvList3 != null) {
                                if (kvList3.size() > 0 && kvList2Now.size() > 0) {
                                    // Index 0 is safe here because kvList2Now was checked to be
                                    // non-empty.
                                    parentKey = kvList2Now.get(selectedKeyValueIndex2).getKey();
                                    kvList3Now = new ArrayList<KeyValue>();
                                    for (KeyValue kv : kvList3) {
                                        if (kv.getParentKey().equals(parentKey)) {
                                            kvList3Now.add(kv);
                                        }
                                    }
                                    if (kvList3Now.size() > 0) {
                                        selectedKeyValueIndex3 = 0;
                                        kv3View.setItems(kvList3Now, isUserScroll ? selectedKeyValueIndex3 : 0);
                                    } else {
                                        selectedKeyValueIndex3 = -1;
                                        kv3View.setItems(kvList3Now);
                                    }
                                } else {
                                    selectedKeyValueIndex3 = -1;
                                    kvList3Now = new ArrayList<KeyValue>();
                                    kv3View.setItems(kvList3Now);
                                }
                            }

                        } else {
                            // No children: levels 2 and 3 show empty wheels and report -1.
                            selectedKeyValueIndex2 = -1;
                            kv2View.setItems(kvList2Now);
                            kvList3Now = new ArrayList<KeyValue>();
                            selectedKeyValueIndex3 = -1;
                            kv3View.setItems(kvList3Now);
                        }
                    } else {
                        // With an empty kvList2, only level 2 is cleared; the level 3 state is
                        // left as it was.
                        kvList2Now = new ArrayList<KeyValue>();
                        selectedKeyValueIndex2 = -1;
                        kv2View.setItems(kvList2Now);
                    }

                }
            }
        });
        // cityView
        if (kvList2 != null && kvList2.size() > 0) {
            // Initial fill of level 2 under the current level 1 selection, starting at the preset
            // child or else its first. Its listener is attached even when that filter finds none.
            String parentKey = kvList1.get(selectedKeyValueIndex1).getKey();
            kvList2Now = new ArrayList<KeyValue>();
            for (KeyValue kv : kvList2) {
                if (kv.getParentKey().equals(parentKey)) {
                    kvList2Now.add(kv);
                }
            }
            if (kvList2Now.size() > 0) {
                // Clamps the preset into range: -1 becomes 0, and 7 with 5 children becomes 4.
                selectedKeyValueIndex2 = Math.max(0, Math.min(selectedKeyValueIndex2, kvList2Now.size() - 1));
                kv2View.setItems(kvList2Now, selectedKeyValueIndex2);
            } else {
                selectedKeyValueIndex2 = -1;
                kv2View.setItems(kvList2Now);

                kvList3Now = new ArrayList<KeyValue>();
                selectedKeyValueIndex3 = -1;
                kv3View.setItems(kvList3Now);
            }
            kv2View.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
                    // An item with an empty key counts as no selection, so level 3 is then emptied
                    // and onSubmit reports null for level 2.
                    if (!item.getKey().equals("")) {
                        selectedKeyValueIndex2 = selectedIndex;
                    } else {
                        selectedKeyValueIndex2 = -1;
                    }

                    if (kvList3 != null) {
                        if (kvList3.size() > 0 && selectedKeyValueIndex2 >= 0) {
                            // selectedIndex is a position in kvList2Now, the list last given to
                            // kv2View, so the filtered list and the index stay in step.
                            String parentKey = kvList2Now.get(selectedKeyValueIndex2).getKey();
                            kvList3Now = new ArrayList<KeyValue>();
                            for (KeyValue kv : kvList3) {
                                if (kv.getParentKey().equals(parentKey)) {
                                    kvList3Now.add(kv);
                                }
                            }
                            if (kvList3Now.size() > 0) {
                                // A new level 2 choice always moves level 3 back to its first
                                // child.
                                selectedKeyValueIndex3 = 0;
                                kv3View.setItems(kvList3Now, isUserScroll ? 0 : selectedKeyValueIndex3);
                            } else {
                                selectedKeyValueIndex3 = -1;
                                kv3View.setItems(kvList3Now);
                            }
                        } else {
                            selectedKeyValueIndex3 = -1;
                            kvList3Now = new ArrayList<KeyValue>();
                            kv3View.setItems(kvList3Now);
                        }
                    }

                }
            });
        }

        // districtView
        if (kvList3 != null && kvList3.size() > 0) {
            // Uses the kvList2Now and selectedKeyValueIndex2 left by the level 2 setup above, so
            // this block must run after it. With no level 2 selection level 3 stays empty.
            String parentKey = selectedKeyValueIndex2 >= 0 ? kvList2Now.get(selectedKeyValueIndex2).getKey() : null;
            kvList3Now = new ArrayList<KeyValue>();
            for (KeyValue kv : kvList3) {
                if (kv.getParentKey().equals(parentKey)) {
                    kvList3Now.add(kv);
                }
            }
            if (kvList3Now.size() > 0) {
                // Same clamp as level 2, applied to the level 3 preset.
                selectedKeyValueIndex3 = Math.max(0, Math.min(selectedKeyValueIndex3, kvList3Now.size() - 1));
                kv3View.setItems(kvList3Now, selectedKeyValueIndex3);
            } else {
                selectedKeyValueIndex3 = -1;
                kv3View.setItems(kvList3Now);
            }
            kv3View.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
                @Override
                public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
                    // As at level 2, an empty key clears the level 3 selection, so onSubmit
                    // returns null for it.
                    if (!item.getKey().equals("")) {
                        selectedKeyValueIndex3 = selectedIndex;
                    } else {
                        selectedKeyValueIndex3 = -1;
                    }
                }
            });
        }

        return layout;

    }

    @Override
    public void onSubmit() {
        if (onLinkagePickListener != null) {
            // Level 1 is read from the full list and is always reported; levels 2 and 3 are read
            // from their filtered lists and are null when their index is -1.
            KeyValue kv1 = kvList1.get(selectedKeyValueIndex1);
            KeyValue kv2 = null;
            if (selectedKeyValueIndex2 >= 0) {
                kv2 = kvList2Now.get(selectedKeyValueIndex2);
            }
            KeyValue kv3 = null;
            if (selectedKeyValueIndex3 >= 0) {
                kv3 = kvList3Now.get(selectedKeyValueIndex3);
            }
            onLinkagePickListener.onKeyValuePicked(kv1, kv2, kv3);
        }

    }

}
