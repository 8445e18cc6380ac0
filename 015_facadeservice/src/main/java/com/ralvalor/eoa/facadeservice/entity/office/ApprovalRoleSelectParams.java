package com.ralvalor.eoa.facadeservice.entity.office;

import java.io.Serializable;

/**
 * What MainFacade.startApproveRoleSelect4Result hands the approval-role picker.
 */
public class ApprovalRoleSelectParams implements Serializable {
}
