package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomProfileExt extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class CannonBean {
        private String title;
        private String subtitle;
        private String action;
        private int behavior;
        private int downcounter;
        private String icon;
        private String itemid;
        private int proirity;
        private long passedtime;
        private int type;
        private int count;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getAction() {
            return action;
        }

        public int getBehavior() {
            return behavior;
        }

        public int getDowncounter() {
            return downcounter;
        }

        public String getIcon() {
            return icon;
        }

        public String getItemid() {
            return itemid;
        }

        public int getProirity() {
            return proirity;
        }

        public long getPassedtime() {
            return passedtime;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }
    }

    public static class ActivityBean {
        private List<String> urls;
        private int duration;

        public List<String> getUrls() {
            return urls;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class DataEntity {
        private ActivityBean activity;
        private CompetitionBean competition;
        private MkNewUser mknewuser;
        private CrowdfundingEntity crowdfunding;
        private List<CannonBean> cannon;
        private Accompany acompany;
        private PkRank pkrank;

        public ActivityBean getActivity() {
            return activity;
        }

        public CompetitionBean getCompetition() {
            return competition;
        }

        public MkNewUser getMknewuser() {
            return mknewuser;
        }

        public CrowdfundingEntity getCrowdfunding() {
            return crowdfunding;
        }

        public List<CannonBean> getCannon() {
            return cannon;
        }

        public Accompany getAcompany() {
            return acompany;
        }

        public PkRank getPkrank() {
            return pkrank;
        }

        public static class Accompany {
            private String action;
            private String text;
            private long countdown;
            private String img;
            private String nickName;
            private long totalTime;

            public String getAction() {
                return action;
            }

            public String getText() {
                return text;
            }

            public long getCountdown() {
                return countdown;
            }

            public String getImg() {
                return img;
            }

            public String getNickName() {
                return nickName;
            }

            public long getTotalTime() {
                return totalTime;
            }
        }

        public static class CrowdfundingEntity {
            private String iconurl;
            private String title;
            private int progress;
            private String action;

            public String getIconurl() {
                return iconurl;
            }

            public String getTitle() {
                return title;
            }

            public int getProgress() {
                return progress;
            }

            public String getAction() {
                return action;
            }
        }

        public static class MkNewUser {
            private String action;
            private String iconurl;

            public String getAction() {
                return action;
            }

            public String getIconurl() {
                return iconurl;
            }
        }

        public static class PkRank {
            private String icon;
            private String action;

            public String getIcon() {
                return icon;
            }

            public String getAction() {
                return action;
            }
        }

        public static class CompetitionBean {
            private String inviteCode;
            private String question_url;
            private String answer_url;
            private int maxDelayTime;
            private int closeChaseDelay;
            private int isStarInLink;
            private int canResurrection;
            private int resurrectionCount;

            public String getInviteCode() {
                return inviteCode;
            }

            public String getQuestion_url() {
                return question_url;
            }

            public String getAnswer_url() {
                return answer_url;
            }

            public int getMaxDelayTime() {
                return maxDelayTime;
            }

            public int getCloseChaseDelay() {
                return closeChaseDelay;
            }

            public int getIsStarInLink() {
                return isStarInLink;
            }

            public int getCanResurrection() {
                return canResurrection;
            }

            public int getResurrectionCount() {
                return resurrectionCount;
            }
        }
    }
}
