package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;
import java.util.List;

public class TriviaQuestionInfo extends BaseApiBean {
    private TriviaQuestionInfoItem data;

    public TriviaQuestionInfoItem getData() {
        return data;
    }

    public void setData(TriviaQuestionInfoItem data) {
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

    public static class TriviaQuestionInfoItem {
        private QuestionSavantInfo savantTopNotice;
        private QuestionSavantInfo savantBreviaryNotice;
        private List<TriviaQuestionInfoItemEntity> questionList;
        private int resurrectionCount;
        private boolean canResurrection;
        private long clickButtonTime;
        private String questionId;
        private String bottomText;
        private String canAnswer;
        private String countdownSec;
        private String questionTitle;
        private String questStep;
        private String qaMode;
        private String ext;

        public void setSavantTopNotice(QuestionSavantInfo savantTopNotice) {
            this.savantTopNotice = savantTopNotice;
        }

        public void setSavantBreviaryNotice(QuestionSavantInfo savantBreviaryNotice) {
            this.savantBreviaryNotice = savantBreviaryNotice;
        }

        public void setQuestionList(List<TriviaQuestionInfoItemEntity> questionList) {
            this.questionList = questionList;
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

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public void setCanAnswer(String canAnswer) {
            this.canAnswer = canAnswer;
        }

        public void setClickButtonTime(long clickButtonTime) {
            this.clickButtonTime = clickButtonTime;
        }

        public void setClickButtonTime(String clickButtonTime) {
            this.clickButtonTime = TextUtils.isEmpty(clickButtonTime) ? 0 : Long.parseLong(clickButtonTime);
        }

        public void setCountdownSec(String countdownSec) {
            this.countdownSec = countdownSec;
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
    }

    public static class TriviaQuestionInfoItemEntity {
        private String questionNum;
        private String questionText;

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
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
