/*
 * Supplies room recommendation rows to a paged list as a cached Flow. page builds a Pager whose
 * pages come from a RoomRecommendPagingSource for the given episodeId and category, and caches
 * that flow in the view model scope. The field stays null until page or setPagingFlow runs, and
 * each call replaces it, so observers must read getPagingFlow again afterwards. Each row is a
 * RoomRecommendListData tagged with a RecommendType, holding an optional room, an optional
 * recommend list and a mutable logging state.
 */
package com.renmerel.tiktik.viewmodels;

import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import com.renmerel.tiktik.base.BaseViewModel;
import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.util.analytics2.ContentLogContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;

/**
 * 房间推荐页
 */
public final class RoomRecommendViewModel extends BaseViewModel {
    private Flow<PagingData<RoomRecommendListData>> pagingFlow;

    public final Flow<PagingData<RoomRecommendListData>> getPagingFlow() {
        return pagingFlow;
    }

    public final void page(final String episodeId, final String category) {
        // Paging calls this factory for every new generation after a refresh or invalidation,
        // since a PagingSource cannot be reused; each new source gets the same episodeId and
        // category.
        final Function0<PagingSource<Integer, RoomRecommendListData>> pagingSourceFactory = () ->
                new RoomRecommendPagingSource(episodeId, category);
        // Page size 20, the first load and the prefetch distance 20 too; the remaining PagingConfig
        // arguments keep their defaults. The initial key is null. cachedIn keeps
        // loaded pages across collectors for the life of the view model scope.
        pagingFlow = CachedPagingDataKt.cachedIn(
                new Pager(
                        new PagingConfig(20, 20, true, 20),
                        null,
                        pagingSourceFactory).getFlow(),
                ViewModelKt.getViewModelScope(this)
        );
    }

    /**
     * Stores the given flow as is, without cachedIn, replacing any flow that page built.
     */
    public final void setPagingFlow(Flow<PagingData<RoomRecommendListData>> flow) {
        this.pagingFlow = flow;
    }

    public static enum RecommendType { room, title, recommend }

    /**
     * Only type, room and recommend take part in equals, hashCode and toString; state is left out,
     * so two rows that differ only in state compare equal.
     */
    public static final class RoomRecommendListData {
        private RecommendType type;
        private RoomRecommendList.RoomList room;
        private RoomRecommendList.RoomListVoList recommend;
        private ContentLogContext state;

        public RoomRecommendListData(RecommendType recommendType,
                                     RoomRecommendList.RoomList roomList,
                                     RoomRecommendList.RoomListVoList roomListVoList) {
            // Kotlin's null check throws at once if type is null; room and recommend may be null.
            Intrinsics.checkNotNullParameter(recommendType, "type");
            this.type = recommendType;
            this.room = roomList;
            this.recommend = roomListVoList;
        }

        public RoomRecommendListData(RecommendType recommendType,
                                     RoomRecommendList.RoomList roomList,
                                     RoomRecommendList.RoomListVoList roomListVoList, int i, DefaultConstructorMarker marker) {
            // Bit 2 nulls room and bit 4 nulls recommend; bit 1 is ignored because type has no
            // default. With i = 6 only the type is kept.
            this(recommendType, (i & 2) != 0 ? null : roomList, (i & 4) != 0 ? null : roomListVoList);
        }

        public final ContentLogContext getState() {
            return state;
        }

        public final RoomRecommendList.RoomListVoList getRecommend() {
            return this.recommend;
        }

        public final RoomRecommendList.RoomList getRoom() {
            return this.room;
        }

        public final RecommendType getType() {
            return this.type;
        }

        public final void setState(ContentLogContext contentLogContext) {
            this.state = contentLogContext;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RoomRecommendListData)) {
                return false;
            }
            RoomRecommendListData roomRecommendListData = (RoomRecommendListData) obj;
            if (this.type != roomRecommendListData.type) {
                return false;
            }
            if (!Intrinsics.areEqual(this.room, roomRecommendListData.room)) {
                return false;
            }
            return Intrinsics.areEqual(this.recommend, roomRecommendListData.recommend);
        }

        public int hashCode() {
            int typeHash = this.type.hashCode() * 31;
            RoomRecommendList.RoomList roomList = this.room;
            // Nulls hash as 0; with type hash t, room hash r and no recommend, the result is (t *
            // 31 + r) * 31.
            int roomHash = (typeHash + (roomList == null ? 0 : roomList.hashCode())) * 31;
            RoomRecommendList.RoomListVoList roomListVoList = this.recommend;
            return roomHash + (roomListVoList != null ? roomListVoList.hashCode() : 0);
        }

        public String toString() {
            return "RoomRecommendListData(type=" + this.type + ", room=" + this.room + ", recommend=" + this.recommend + ')';
        }
    }
}
