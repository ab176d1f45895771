/*
 * Groups two lists of EnjoyFilterOption, one under classify and one under tradeArea; unlike the
 * list holders beside it, it does not extend LvggBaseDto.
 */
package com.bralator.dto;

import java.util.List;

public class EnjoyFilter {

    private List<EnjoyFilterOption> classify;
    private List<EnjoyFilterOption> tradeArea;

    public List<EnjoyFilterOption> getClassify() {
        return classify;
    }

    public void setClassify(List<EnjoyFilterOption> classify) {
        this.classify = classify;
    }

    public List<EnjoyFilterOption> getTradeArea() {
        return tradeArea;
    }

    public void setTradeArea(List<EnjoyFilterOption> tradeArea) {
        this.tradeArea = tradeArea;
    }
}
