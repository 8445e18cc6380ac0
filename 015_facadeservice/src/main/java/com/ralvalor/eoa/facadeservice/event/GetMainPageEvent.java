/*
 * Subclasses GetSortDatasEvent with ComparableWrapper<MainPageEntity> as its element type and adds
 * no members.
 */
package com.ralvalor.eoa.facadeservice.event;

import com.ldy.splitbase.base.ComparableWrapper;
import com.ldy.splitbase.modulecommunication.event.GetSortDatasEvent;
import com.ralvalor.eoa.facadeservice.entity.MainPageEntity;

public class GetMainPageEvent extends GetSortDatasEvent<ComparableWrapper<MainPageEntity>>{

}
