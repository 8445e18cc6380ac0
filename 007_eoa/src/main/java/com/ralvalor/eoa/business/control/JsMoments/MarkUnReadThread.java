package com.ralvalor.eoa.business.control.JsMoments;

import com.ralvalor.eoa.business.bean.MomentsUnRead;
import com.ralvalor.eoa.business.service.IMomentsUnReadService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks a leader-followed topic unread for a share of the company's employees.
 */
public class MarkUnReadThread implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(MarkUnReadThread.class);

    private final Long companyId;
    private final Long leaderFollowId;
    private final Long momentsId;
    private final List<Long> employeeIds;
    private final IMomentsUnReadService unreadService;

    public MarkUnReadThread(Long companyId, Long leaderFollowId, Long momentsId, List<Long> employeeIds,
            IMomentsUnReadService unreadService) {
        this.companyId = companyId;
        this.leaderFollowId = leaderFollowId;
        this.momentsId = momentsId;
        this.employeeIds = employeeIds;
        this.unreadService = unreadService;
    }

    @Override
    public void run() {
        try {
            long now = System.currentTimeMillis();
            List<MomentsUnRead> unReads = new ArrayList<>();
            for (Long employeeId : employeeIds) {
                MomentsUnRead unRead = new MomentsUnRead();
                unRead.setCompanyId(companyId);
                unRead.setLeaderFollowId(leaderFollowId);
                unRead.setMomentsId(momentsId);
                unRead.setEmployeeId(employeeId);
                unRead.setCreateTime(now);
                unReads.add(unRead);
            }
            unreadService.save(unReads);
        } catch (RuntimeException e) {
            LOG.error("标记未读出错 momentsId:{}", momentsId, e);
        }
    }
}
