package com.bralator.activity.adapter;

import com.bralator.dto.LvggBaseDto;

/**
 * 单日旅行安排
 */
public class ScheduleOneDay extends LvggBaseDto {
}
