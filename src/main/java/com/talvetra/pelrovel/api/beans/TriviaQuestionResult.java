package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;
import java.util.List;

public class TriviaQuestionResult extends BaseApiBean {
    private TriviaQuestionResultItem data;

    public TriviaQuestionResultItem getData() {
        return data;
    }

    public void setData(TriviaQuestionResultItem data) {
        this.data = data;
    }

    public static class QuestionSavantInfo {
        private String noticeText;
        private String noticeBackgroundColor;
        private String noticeSubText;
        private String noticeTextColor;
        private String noticeSubTextColor;

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public void setNoticeBackgroundColor(String noticeBackgroundColor) {
            this.noticeBackgroundColor = noticeBackgroundColor;
        }

        public void setNoticeSubText(String noticeSubText) {
            this.noticeSubText = noticeSubText;
        }

        public void setNoticeTextColor(String noticeTextColor) {
            this.noticeTextColor = noticeTextColor;
        }

        public void setNoticeSubTextColor(String noticeSubTextColor) {
            this.noticeSubTextColor = noticeSubTextColor;
        }
    }

    public static class TriviaQuestionResultItem {
        private int questionResultType;
        private QuestionSavantInfo savantTopNotice;
        private QuestionSavantInfo savantBreviaryNotice;
        private List<TriviaQuestionResultItemEntity> questionResultList;
        private int resurrectionCount;
        private boolean canResurrection;
        private long clickButtonTime;
        private String questionId;
        private String allCount;
        private String bottomText;
        private String executeResurrection;
        private String questionTitle;
        private String questStep;
        private String rightQuestionNum;
        private String userChooseQuestionNum;
        private String qaMode;
        private String ext;
        private String countdownSec;

        public void setQuestionResultType(int questionResultType) {
            this.questionResultType = questionResultType;
        }

        public void setSavantTopNotice(QuestionSavantInfo savantTopNotice) {
            this.savantTopNotice = savantTopNotice;
        }

        public void setSavantBreviaryNotice(QuestionSavantInfo savantBreviaryNotice) {
            this.savantBreviaryNotice = savantBreviaryNotice;
        }

        public void setQuestionResultList(List<TriviaQuestionResultItemEntity> questionResultList) {
            this.questionResultList = questionResultList;
        }

        public int getResurrectionCount() {
            return resurrectionCount;
        }

        public boolean isCanResurrection() {
            return canResurrection;
        }

        public long getClickButtonTime() {
            return clickButtonTime;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setAllCount(String allCount) {
            this.allCount = allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = String.valueOf(allCount);
        }

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public void setClickButtonTime(long clickButtonTime) {
            this.clickButtonTime = clickButtonTime;
        }

        public void setClickButtonTime(String clickButtonTime) {
            this.clickButtonTime = TextUtils.isEmpty(clickButtonTime) ? 0 : Long.parseLong(clickButtonTime);
        }

        public void setExecuteResurrection(String executeResurrection) {
            this.executeResurrection = executeResurrection;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public void setQuestStep(String questStep) {
            this.questStep = questStep;
        }

        public void setResurrectionCount(int resurrectionCount) {
            this.resurrectionCount = resurrectionCount;
        }

        public void setRightQuestionNum(String rightQuestionNum) {
            this.rightQuestionNum = rightQuestionNum;
        }

        public void setUserChooseQuestionNum(String userChooseQuestionNum) {
            this.userChooseQuestionNum = userChooseQuestionNum;
        }

        public void setCanResurrection(boolean canResurrection) {
            this.canResurrection = canResurrection;
        }

        public void setCanResurrection(String canResurrection) {
            this.canResurrection = "1".equals(canResurrection) || "true".equalsIgnoreCase(canResurrection);
        }

        public void setQaMode(String qaMode) {
            this.qaMode = qaMode;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setCountdownSec(String countdownSec) {
            this.countdownSec = countdownSec;
        }
    }

    public static class TriviaQuestionResultItemEntity {
        private String questionNum;
        private String questionText;
        private String answerCount;

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public void setAnswerCount(String answerCount) {
            this.answerCount = answerCount;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = String.valueOf(answerCount);
        }
    }

    public static class DataEntity {
        private int resurrectionCount;
        private boolean canResurrection;
        private long clickButtonTime;

        public int getResurrectionCount() {
            return resurrectionCount;
        }

        public boolean isCanResurrection() {
            return canResurrection;
        }

        public long getClickButtonTime() {
            return clickButtonTime;
        }
    }
}
