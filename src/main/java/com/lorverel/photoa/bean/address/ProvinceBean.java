/*
 * The same class serves every level of the tree, and getPickerViewText returns the name so a
 * picker can list any level directly.
 */
package com.lorverel.photoa.bean.address;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

// One node of the area tree: province -> city (nodes) -> district (nodes, id = areaId).
public class ProvinceBean implements IPickerViewData {
    private int id;
    private String name;
    /**
     * Children one level down; null when the data gives none.
     */
    private List<ProvinceBean> nodes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProvinceBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<ProvinceBean> nodes) {
        this.nodes = nodes;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
