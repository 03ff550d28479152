/*
 * Manages a "PolarisAd" folder on external storage, with subfolders for pattern logs and session
 * logs. Each path getter creates the root and its subfolder if they are absent, then returns the
 * path. The two loaders list the plain files in their folder and read them line by line: pattern
 * lines become counts per distinct line, and session lines become a flat list. Writes go through a
 * class-synchronized writeFile, and deleteFile removes a file or a whole folder tree.
 */
package com.ixleto.ad;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SD카드 Storage를 관리하는 클래스
 */
class PolarisAdStorage {

    private static final String TAG = PolarisAdStorage.class.getName();

    /**
     * Computed once, when the class loads, from the external storage directory.
     */
    private static final String SDK_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PolarisAd";

    /**
     * The leading slash is needed because the getters append this directly to the root path.
     */
    public static final String PATTERN_LOG_FOLDER = "/patternLog";
    public static final String SESSION_LOG_FOLDER = "/sessionLog";

    /**
     * 애플리케이션의 SDK 루트 경로를 얻는다
     *
     * @return SDK 루트 경로
     */
    public static final String getSdkRootPath() {
        //루트 경로가 존재하지 않는다면 생성함
        if (isExistFolder(SDK_ROOT_PATH) == false) {
            // The result of makeFolder is ignored, so the root path is returned whether or not the
            // folder could be created.
            makeFolder(SDK_ROOT_PATH);
        }

        return SDK_ROOT_PATH;
    }

    /**
     * 유저패턴로그가 저장될 폴더 경로를 얻는다
     *
     * @return 유저패턴로그가 저장될 폴더 경로
     */
    public static final String getPatternLogFolderPath() {
        String sdkRootPath = getSdkRootPath();

        String resultPath = null;

        if (sdkRootPath == null) {
            resultPath = null;
        } else {
            // For example, the root ".../PolarisAd" becomes ".../PolarisAd/patternLog".
            resultPath = sdkRootPath + PATTERN_LOG_FOLDER;

            //패턴로그 폴더가 존재하지 않는다면 생성함
            if(isExistFolder(resultPath) == false) {
                makeFolder(resultPath);
            }
        }

        return resultPath;
    }

    /**
     * 세션로그가 저장될 폴더 경로를 얻는다
     *
     * @return 세션로그가 저장될 폴더 경로
     */
    public static final String getSessionLogFolderPath() {
        String sdkRootPath = getSdkRootPath();

        String resultPath = null;

        if (sdkRootPath == null) {
            resultPath = null;
        } else {
            resultPath = sdkRootPath + SESSION_LOG_FOLDER;

            //세션로그 폴더가 존재하지 않는다면 생성함
            if(isExistFolder(resultPath) == false) {
                makeFolder(resultPath);
            }
        }

        return resultPath;
    }

    /**
     * 폴더를 만든다
     *
     * @param folderPath 만들 폴더의 패스
     * @return 성공유무
     */
    public static boolean makeFolder(String folderPath) {
        // Returns true only when mkdirs created the folder; an existing directory gives false, and
        // so does a plain file at that path or a failed creation.
        File myFolderPath = new File(folderPath);

        if (myFolderPath.exists() == true && myFolderPath.isDirectory() == true) {
            return false;
        } else {
            return myFolderPath.mkdirs();
        }
    }

    /**
     * 폴더가 존재하는 지 확인한다
     *
     * @param filePath 확인할 폴더의 패스
     * @return 폴더 존재 유무
     */
    public static boolean isExistFolder(String filePath) {
        boolean isExist = false;

        File checkFile = new File(filePath);
        // exists() is also true for a plain file, so the getters skip creation when a file
        // occupies the folder's path.
        isExist = checkFile.exists();

        return isExist;
    }

    /**
     * 파일 혹은 폴더를 삭제한다
     *
     * @param filePath 삭제할 타겟 파일 혹은 폴더 패스
     */
    public static void deleteFile(String filePath) {
        // A null path does nothing.
        if (filePath == null) return;

        File deleteFile = new File(filePath);
        if (deleteFile.exists() == true) {
            if (deleteFile.isDirectory() == true) {
                File[] childFileList = deleteFile.listFiles();
                // listFiles gives null when the folder cannot be listed; that case is treated as
                // an empty folder.
                for (File childFile : childFileList == null ? new File[0] : childFileList) {
                    if (childFile.isDirectory() == true) {
                        // Children are removed depth-first, because File.delete does not remove a
                        // directory that still has entries; delete results are ignored.
                        deleteFile(childFile.getAbsolutePath());
                    } else {
                        childFile.delete();
                    }
                }
            }
            deleteFile.delete();
        }
    }

    /**
     * 파일을 생성해서 쓰기 작업을 수행한다
     *
     * @param filePath 생성할 파일의 전체 패스
     * @param contentToSave 생성할 파일의 내용
     * @param doAppend 이어쓰기 유무
     * @return 쓰기 작업의 성공 유무
     */
    public synchronized static boolean writeFile(String filePath, String contentToSave, boolean doAppend) {
        boolean isSuccess = false;
        BufferedWriter out = null;

        try {
            File outFile = new File(filePath);
            // An existing file that cannot be written returns false without opening it; a missing
            // file is created by FileWriter, which throws if the parent folder is missing.
            if (outFile.exists() == true) {
                if (outFile.canWrite() == false) {
                    return isSuccess;
                }
            }

            // doAppend true adds to the end of the file, while false replaces its contents.
            out = new BufferedWriter(new FileWriter(outFile, doAppend));
            out.write(contentToSave);
            out.flush();
        } catch (Exception ex) {
            PolarisAdLog.e(TAG, "writeFile() Exception: " + ex.getMessage());
            return isSuccess;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    PolarisAdLog.e(TAG, "writeFile() IOException: " + ex.getMessage());
                    //닫기에 실패하면 쓰기 실패로 처리함
                    return isSuccess;
                }
            }
        }

        PolarisAdLog.d(TAG, "writeFile(" + filePath +") success");
        // Reached only after the write, the flush and the close all succeed.
        isSuccess = true;

        return isSuccess;
    }

    /**
     * 유저패턴로그 파일을 읽는다
     *
     * @return 유저패턴로그 내용 딕셔너리
     */
    public static HashMap<String, Integer> loadPatternLogFile() {
        // Null when the SD card is unavailable or the folder cannot be listed; an empty map when
        // it holds no files.
        HashMap<String, Integer> patternLogDic = null;

        if (PolarisAdUtil.isAvailableSdcard() == true) {
            File patternLogDirectory = new File(PolarisAdStorage.getPatternLogFolderPath());
            File[] patternLogFileList = patternLogDirectory.listFiles();
            if( patternLogFileList == null ){
                //디렉터리 목록을 읽을 수 없는 경우
                PolarisAdLog.d(TAG, "loadPatternLogFile() pattern log file not found");
            } else {
                patternLogDic = new HashMap<String, Integer>();

                for (int i = 0; i < patternLogFileList.length; i++) {
                    if (patternLogFileList[i].isDirectory() == false) {
                        String filePath = patternLogFileList[i].getPath();

                        BufferedReader in = null;
                        try {
                            in = new BufferedReader(new FileReader(filePath));
                            while(true) {
                                String patternLog = in.readLine();
                                if (patternLog == null) {
                                    in.close();
                                    break;
                                }
                                //로그 파일로부터 읽어온 패턴 카운트 정보를 딕셔너리에 넣어줌 (로그정보 중복 제거)
                                if (patternLogDic.containsKey(patternLog) == true) {
                                    int savedPatternCount = patternLogDic.get(patternLog);
                                    patternLogDic.put(patternLog, savedPatternCount + 1);
                                } else {
                                    patternLogDic.put(patternLog, 1);
                                }
                            }
                        } catch (Exception ex) {
                            // A read error ends only the current file; lines already counted stay
                            // in the map, and the loop moves on to the next file.
                            PolarisAdLog.e(TAG, "loadPatternLogFile() Exception: " + ex.getMessage());
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ex) {
                                    PolarisAdLog.e(TAG, "loadPatternLogFile() IOException: " + ex.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }

        return patternLogDic;
    }

    /**
     * 세션로그 파일을 읽는다
     *
     * @return 세션로그 내용 리스트
     */
    public static ArrayList<String> loadSessionLogFile() {
        ArrayList<String> requestLogList = null;

        if (PolarisAdUtil.isAvailableSdcard() == true) {
            File requestLogDirectory = new File(PolarisAdStorage.getSessionLogFolderPath());
            File[] requestLogFileList = requestLogDirectory.listFiles();
            if( requestLogFileList == null ){
                //디렉터리 목록을 읽을 수 없는 경우
                PolarisAdLog.d(TAG, "loadSessionLogFile() session log file not found");
            } else {
                // Lines are added in the order listFiles returns the files and the order they
                // appear within each file, with duplicates kept.
                requestLogList = new ArrayList<String>();

                for (int i = 0; i < requestLogFileList.length; i++) {
                    if (requestLogFileList[i].isDirectory() == false) {
                        String filePath = requestLogFileList[i].getPath();

                        BufferedReader in = null;
                        try {
                            in = new BufferedReader(new FileReader(filePath));
                            while(true) {
                                String requestLog = in.readLine();
                                if (requestLog == null) {
                                    in.close();
                                    break;
                                }
                                requestLogList.add(requestLog);
                            }
                        } catch (Exception ex) {
                            // As with pattern logs, lines read before the error stay in the list
                            // and the remaining files are still read.
                            PolarisAdLog.e(TAG, "loadSessionLogFile() Exception: " + ex.getMessage());
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ex) {
                                    PolarisAdLog.e(TAG, "loadSessionLogFile() IOException: " + ex.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }

        return requestLogList;
    }
}
