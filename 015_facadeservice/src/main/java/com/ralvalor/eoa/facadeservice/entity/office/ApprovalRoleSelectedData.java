package com.ralvalor.eoa.facadeservice.entity.office;

import java.io.Serializable;

/**
 * One approval role picked, as MainFacade.getApproveSelectRole reads it back from the result Intent.
 */
public class ApprovalRoleSelectedData implements Serializable {
}
